/*
 * Takes an order id and a token. ConfirmTakeoutOrderView receives a message on success or failure,
 * with unsubscribe declared alongside.
 */
package com.restaurant.diandian.merchant.mvp.contract;

/**
 * Model that accepts a takeout order (yuyueJiedan).
 */
public interface ConfirmTakeoutOrderModel {
    void confirmTakeoutOrder(String orderId, String token);

    void unsubscribe();

    interface ConfirmTakeoutOrderView {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
