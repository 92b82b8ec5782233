/*
 * Fetches the employee list used by order search with only a token, lets the caller cancel that
 * request, and hands its view either the list bean or an error message.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.EmployeeListResultBean;

/**
 * Model of the order search's waiter list (appapi/pocketapi.do?m=getEmployeeList).
 */
public interface GetOrderSearchEmployeeListContract {
    void getOrderSearchEmployeeList(String token);

    void unsubscribe();

    interface GetOrderSearchEmployeeListView {
        void showError(String msg);

        void showEmployeeList(EmployeeListResultBean resultBean);
    }
}
