/*
 * Bridges a summary view and a key-value model: the presenter registers itself as the model's
 * callback, starts a load with the order number and the current user's token, and forwards the
 * returned Map or error message to the view, hiding loading in both paths. unsubscribe only
 * delegates to the model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.KeyValueContract;
import com.restaurant.diandian.merchant.mvp.contract2.SummaryPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.BillPriceInfoModel;
import com.restaurant.diandian.merchant.utils.UserUtils;

import java.util.Map;

public class BillPresenter implements KeyValueContract.KeyValueView, SummaryPresenter {
    private SummaryView view;
    private KeyValueContract model;

    public BillPresenter(SummaryView view) {
        this.view = view;
        model = new BillPriceInfoModel(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void loadSummary(String orderNum) {
        view.showEmpty();
        // The token is read at each call, so a load uses whichever user is current at that moment.
        model.load(orderNum, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void showData(Map map) {
        view.hideSummaryLoading();
        view.showSummary(map);
    }

    @Override
    public void showError(String message) {
        view.hideSummaryLoading();
        view.showSummaryError(message);
    }
}
