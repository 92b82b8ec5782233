/*
 * Sends the table key, an isClear int, amount and realPay as doubles, the bill key cfmainkey and a
 * token. The callback receives a message either way.
 */
package com.restaurant.diandian.merchant.mvp.contract;

/**
 * Model paying a table's bill (appapi/shop/api.do?m=payBill).
 */
public interface PayBillModel {
    void unsubscribe();

    void payBill(int tableposkey, int isClear, double amount, double realPay, String cfmainkey, String token);

    interface PayBillCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
