/*
 * Deletes an employee by integer member key with a token. DelEmployeeView gets a message for
 * either outcome.
 */
package com.restaurant.diandian.merchant.mvp.contract;

public interface DelEmployeeModel {
    void unsubscribe();

    void delEmployee(int memberkey, String token);

    interface DelEmployeeView {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
