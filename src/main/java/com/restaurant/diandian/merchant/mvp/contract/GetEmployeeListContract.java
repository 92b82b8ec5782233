/*
 * Requests the employee list with an int argument and a token, lets the caller cancel the request,
 * and gives its view either the result bean or an error message.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetEmployeeListResultBean;

public interface GetEmployeeListContract {
    void getEmployeeList(int enable, String token);

    void unsubscribe();

    interface GetEmployeeListView {
        void showEmployeeList(GetEmployeeListResultBean result);

        void showError(String msg);
    }
}
