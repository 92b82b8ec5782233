/*
 * Contract that loads order info by order id and can unsubscribe; the view gets the order info
 * bean, an error message, or loading show and hide calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetOrderInfoResultBean;

public interface OrderInfoPresenter {
    void loadOrderInfo(String orderId);

    void unsubscribe();

    interface OrderInfoView {
        void showOrderInfoLoading();

        void showOrderInfo(GetOrderInfoResultBean getOrderInfoResultBean);

        void showOrderInfoError(String msg);

        void hideOrderInfoLoading();
    }
}
