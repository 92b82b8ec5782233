/*
 * Confirms a takeout order through a ConfirmTakeoutOrderModelImpl that calls back into this
 * presenter. loadResult shows loading and sends the order id with the current token. onSuccess
 * shows the server text as a message and onFailure shows it as an error; both hide loading first.
 * unsubscribe forwards to the model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.ConfirmTakeoutOrderModel;
import com.restaurant.diandian.merchant.mvp.model.impl.ConfirmTakeoutOrderModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.ResultPresenter;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class ConfirmTakeoutOrderPresenterImpl implements ConfirmTakeoutOrderModel.ConfirmTakeoutOrderView, ResultPresenter {

    private ResultPresenter.ResultView view;
    private ConfirmTakeoutOrderModel model;

    public ConfirmTakeoutOrderPresenterImpl(ResultPresenter.ResultView view) {
        this.view = view;
        this.model = new ConfirmTakeoutOrderModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void onFailure(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void onSuccess(String result) {
        view.hideLoading();
        view.showMessage(result);
    }

    @Override
    public void loadResult(String orderId) {
        view.showLoading();
        // Loading stays visible until the model calls onSuccess or onFailure.
        model.confirmTakeoutOrder(orderId, UserUtils.getCurrentUser().getToken());
    }
}
