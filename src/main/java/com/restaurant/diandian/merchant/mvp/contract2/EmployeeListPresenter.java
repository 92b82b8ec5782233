/*
 * The load call takes no arguments; the nested view receives the whole result bean, an error
 * string, or show and hide loading calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.EmployeeListResultBean;

/**
 * Loads and shows an employee list.
 */
public interface EmployeeListPresenter {
    void loadEmployeeList();

    void unsubscribe();

    interface EmployeeListView {
        void showLoading();

        void hideLoading();

        void showError(String msg);

        void showEmployeeList(EmployeeListResultBean EmployeeListResultBean);
    }
}
