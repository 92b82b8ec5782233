/*
 * The load call takes an int table position key; the view gets the employee list bean or an error
 * message, plus show and hide loading calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetEmployeeListResultBean;

/**
 * Loads employees for a table position.
 */
public interface EmployeePresenter {

    interface EmployeeView {
        void showLoading();
        void showEmployees(GetEmployeeListResultBean getEmployeeListResultBean);
        void showError(String message);
        void hideLoading();
    }

    void loadEmployees(int tablePosKey);

    void unsubscribe();
}
