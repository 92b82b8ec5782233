/*
 * Saves floor data: saveFloor shows loading and passes the request bean to a SaveFloorModel. The
 * model's callback ends the saving state through hideSaving, then reports the saved message or the
 * error.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.SaveFloorRequestBean;
import com.restaurant.diandian.merchant.mvp.contract.SaveFloorModel;
import com.restaurant.diandian.merchant.mvp.contract2.SaveFloorPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.SaveFloorModelImpl;

public class SaveFloorPresenterImpl
        implements SaveFloorModel.SaveFloorCallback, SaveFloorPresenter {

    private SaveFloorView view;
    private SaveFloorModel model;

    public SaveFloorPresenterImpl(SaveFloorView view) {
        this.view = view;
        // The model keeps this presenter as its callback, so onSuccess and onFailure are the only
        // exits, and both call hideSaving before reporting.
        model = new SaveFloorModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void onFailure(String message) {
        view.hideSaving();
        view.showSaveError(message);
    }

    @Override
    public void onSuccess(String message) {
        view.hideSaving();
        view.onSaved(message);
    }

    @Override
    public void saveFloor(SaveFloorRequestBean requestBean) {
        view.showLoading();
        model.saveFloor(requestBean);
    }
}
