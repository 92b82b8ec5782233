/*
 * Takes an order id and a token. ChargeBackTakeoutOrderView receives a message on success or
 * failure, and unsubscribe is declared alongside.
 */
package com.restaurant.diandian.merchant.mvp.contract;

/**
 * Model that charges back a takeout order (yuyueTuidan).
 */
public interface ChargeBackTakeoutOrderModel {
    void chargeBackTakeoutOrder(String orderId, String token);

    void unsubscribe();

    interface ChargeBackTakeoutOrderView {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
