/*
 * Shows count loading, then sends the table id and the current token to a ClearTableModelImpl that
 * calls back into this presenter. onSuccess and onFailure each hide the count loading first, then
 * show the server text through showCountMessage or showCountError. unsubscribe forwards to the
 * model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.ClearTableModel;
import com.restaurant.diandian.merchant.mvp.model.impl.ClearTableModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.CountPresenter;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * Presenter whose loadCount clears a table through the model's clearTable, despite its view name.
 */
public class PayPresenterImpl implements ClearTableModel.ClearTableView, CountPresenter {

    private CountPresenter.CountView view;
    private ClearTableModel model;

    public PayPresenterImpl(CountPresenter.CountView view) {
        this.view = view;
        this.model = new ClearTableModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void loadCount(int id) {
        view.showCountLoading();
        // The model receives this presenter, so its clearTable result comes back through this
        // object's callbacks to the count view.
        model.clearTable(id, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onFailure(String message) {
        view.hideCountLoading();
        view.showCountError(message);
    }

    @Override
    public void onSuccess(String result) {
        view.hideCountLoading();
        view.showCountMessage(result);
    }


}
