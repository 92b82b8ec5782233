/*
 * Saves one item: saveItem shows the item loading indicator and hands the request bean to a
 * SaveItemModel. The model calls back onSuccess or onFailure, and each hides the indicator before
 * passing the message to the view.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.SaveItemRequestBean;
import com.restaurant.diandian.merchant.mvp.contract.SaveItemModel;
import com.restaurant.diandian.merchant.mvp.contract2.SaveItemPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.SaveItemModelImpl;

/**
 * 描述：保存商品
 */
public class SaveItemPresenterImpl
        implements SaveItemModel.SaveItemCallback, SaveItemPresenter {

    private SaveItemPresenter.SaveItemView view;
    private SaveItemModel model;

    public SaveItemPresenterImpl(SaveItemView view) {
        this.view = view;
        model = new SaveItemModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void onFailure(String message) {
        view.hideSaveItemLoading();
        view.showSaveItemError(message);
    }

    @Override
    public void onSuccess(String message) {
        view.hideSaveItemLoading();
        view.showSuccess(message);
    }

    @Override
    public void saveItem(SaveItemRequestBean requestBean) {
        view.showSaveItemLoading();
        // The bean goes to the model as given, with no token added here; the reply arrives later
        // through the callbacks above.
        model.saveItem(requestBean);
    }
}
