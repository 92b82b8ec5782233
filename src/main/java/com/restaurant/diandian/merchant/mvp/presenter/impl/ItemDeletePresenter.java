/*
 * Deletes an item through a DelItemListModelImpl that calls back into this presenter. deleteItem
 * shows delete progress and sends the id with the current token. onSuccess and onFailure each call
 * hideDialog first, then pass the server text to onDeleteSuccess or to showMessage. unsubscribe
 * forwards to the model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.DelItemListModel;
import com.restaurant.diandian.merchant.mvp.model.impl.DelItemListModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.FloorContract;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * Presenter that deletes an item by id.
 */
public class ItemDeletePresenter implements DelItemListModel.DelItemListView, FloorContract {

    private FloorContract.FloorView view;
    private DelItemListModel model;

    public ItemDeletePresenter(FloorContract.FloorView view) {
        this.view = view;
        this.model = new DelItemListModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }


    @Override
    public void deleteItem(int itemId) {
        view.showDeleteProgress();
        // The progress stays up until the model reports through one of the two callbacks.
        model.delItem(itemId, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onFailure(String message) {
        view.hideDialog();
        view.showMessage(message);
    }

    @Override
    public void onSuccess(String result) {
        view.hideDialog();
        view.onDeleteSuccess(result);
    }
}
