/*
 * Looks up an order by its order number and a token. The view gets the parsed
 * GetOrderInfoResultBean or an error message.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetOrderInfoResultBean;

/**
 * Model for one order's payment channel (getOrderInfo).
 */
public interface GetOrderInfoContract {
    void getOrderInfo(String orderno, String token);

    void unsubscribe();

    interface GetOrderInfoView {
        void showOrderInfo(GetOrderInfoResultBean bean);

        void showError(String msg);
    }
}
