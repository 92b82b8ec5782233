/*
 * Deletes table positions by a string id through a DeleteTablePosModelImpl that calls back into
 * this presenter. deleteTables shows loading and sends the id with the current token. Each
 * callback hides loading before it shows the server text as a message or an error. unsubscribe
 * clears the model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.model.DeleteTablePosModel;
import com.restaurant.diandian.merchant.mvp.model.impl.DeleteTablePosModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.ItemContract;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class ItemPresenterImpl implements DeleteTablePosModel.DeleteTablePosModelCallback, ItemContract {

    private ItemContract.ItemView view;
    private DeleteTablePosModel model;

    public ItemPresenterImpl(ItemContract.ItemView view) {
        this.view = view;
        this.model = new DeleteTablePosModelImpl(this);
    }


    @Override
    public void unsubscribe() {
        model.clear();
    }


    @Override
    public void deleteTables(String id) {
        view.showLoading();
        // The id is a String here, handed to the model unchanged.
        model.deleteTablePos(id, UserUtils.getCurrentUser().getToken());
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
}
