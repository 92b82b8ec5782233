/*
 * Fetches order info for the view: loadOrderInfo shows the order-info loading state and asks the
 * model, constructed with this presenter as callback, using the given string and the current
 * token; showOrderInfo and showError each hide that loading state before passing on the bean or
 * message.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetOrderInfoResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetOrderInfoContract;
import com.restaurant.diandian.merchant.mvp.contract2.OrderInfoPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetOrderInfoModel;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class OrderInfoPresenterImpl implements GetOrderInfoContract.GetOrderInfoView, OrderInfoPresenter {
    private OrderInfoView view;
    private GetOrderInfoContract model;

    public OrderInfoPresenterImpl(OrderInfoView view) {
        this.view = view;
        model = new GetOrderInfoModel(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void loadOrderInfo(String orderInfo) {
        view.showOrderInfoLoading();
        // The token is read from the current user at call time, not cached in the presenter.
        model.getOrderInfo(orderInfo, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void showOrderInfo(GetOrderInfoResultBean getOrderInfoResultBean) {
        view.hideOrderInfoLoading();
        view.showOrderInfo(getOrderInfoResultBean);
    }

    @Override
    public void showError(String message) {
        view.hideOrderInfoLoading();
        view.showOrderInfoError(message);
    }
}
