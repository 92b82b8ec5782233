/*
 * Runs a charge-back for a takeout order. loadData shows the data loading indicator and passes the
 * order id and the current token to a ChargeBackTakeoutOrderModelImpl, which reports to onSuccess
 * or onFailure. Both callbacks hide the indicator first. Success hands the server text to
 * onDataLoaded, and failure shows it through showDataMessage.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.ChargeBackTakeoutOrderModel;
import com.restaurant.diandian.merchant.mvp.model.impl.ChargeBackTakeoutOrderModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.DataPresenter;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * Presenter that calls the model's chargeBackTakeoutOrder with the given order id.
 */
public class DataPresenterImpl implements ChargeBackTakeoutOrderModel.ChargeBackTakeoutOrderView, DataPresenter {

    private DataPresenter.DataView view;
    private ChargeBackTakeoutOrderModel model;

    public DataPresenterImpl(DataPresenter.DataView view) {
        this.view = view;
        this.model = new ChargeBackTakeoutOrderModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void onFailure(String message) {
        view.hideDataLoading();
        // Failure text goes through the same message display the view offers; this view has no
        // separate error method in use.
        view.showDataMessage(message);
    }

    @Override
    public void onSuccess(String result) {
        view.hideDataLoading();
        view.onDataLoaded(result);
    }

    @Override
    public void loadData(String orderid) {
        view.showDataLoading();
        model.chargeBackTakeoutOrder(orderid, UserUtils.getCurrentUser().getToken());
    }
}
