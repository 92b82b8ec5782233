package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.EmployeeListResultBean;

/**
 * Shows an employee list; this contract declares no load method of its own.
 */
public interface EmployeeListPresenter {
    void loadEmployeeList();

    interface EmployeeListView {
        void showLoading();

        void hideLoading();

        void showError(String msg);

        void showEmployeeList(EmployeeListResultBean EmployeeListResultBean);
    }
}
