/*
 * Deletes a floor by its string id through a DelFloorModelImpl that calls back into this
 * presenter. deleteFloor shows a deleting indicator and sends the id with the current token.
 * onSuccess and onFailure both call hideLoading, then pass the server text to onDeleted or to
 * showDeleteError. unsubscribe forwards to the model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.DelFloorModel;
import com.restaurant.diandian.merchant.mvp.model.impl.DelFloorModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.PasswordContract;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class FloorDeletePresenter implements DelFloorModel.DelFloorView, PasswordContract {

    private PasswordContract.PasswordView view;
    private DelFloorModel model;

    public FloorDeletePresenter(PasswordContract.PasswordView view) {
        this.view = view;
        this.model = new DelFloorModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void deleteFloor(String id) {
        // Loading stays up until onSuccess or onFailure runs.
        view.showDeleting();
        model.delFloor(id, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onFailure(String message) {
        view.hideLoading();
        // The failure text from the model is shown as is.
        view.showDeleteError(message);
    }

    @Override
    public void onSuccess(String result) {
        view.hideLoading();
        view.onDeleted(result);
    }
}
