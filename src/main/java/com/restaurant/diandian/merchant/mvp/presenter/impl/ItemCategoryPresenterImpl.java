/*
 * Loads the item category list with the current user's token: loadCategories shows loading, the
 * model built with this presenter as callback runs the request, and either showItemCategoryList or
 * showError hides loading before the view gets the data or the message.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetItemCategoryListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetItemCategoryListContract;
import com.restaurant.diandian.merchant.mvp.contract2.ItemCategoryPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetItemCategoryListModel;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class ItemCategoryPresenterImpl implements GetItemCategoryListContract.GetItemCategoryListView, ItemCategoryPresenter {

    private ItemCategoryView view;
    private GetItemCategoryListContract model;

    public ItemCategoryPresenterImpl(ItemCategoryView view) {
        this.view = view;
        model = new GetItemCategoryListModel(this);
    }

    @Override
    public void loadCategories() {
        view.showLoading();
        model.getItemCategoryList(UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void unsubscribe() {
        // Cancelling is left to the model, which owns the request.
        model.unsubscribe();
    }

    @Override
    public void showError(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void showItemCategoryList(GetItemCategoryListResultBean data) {
        view.hideLoading();
        view.showCategories(data);
    }
}
