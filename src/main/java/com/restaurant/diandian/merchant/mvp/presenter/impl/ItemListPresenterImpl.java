/*
 * Loads a page of items for a category name: loadItems shows loading and passes the page index,
 * category name and current token to a model that reports back to this presenter, whose list and
 * error callbacks hide loading and then forward the result to the view.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetItemListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetItemListContract;
import com.restaurant.diandian.merchant.mvp.contract2.ItemListPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetItemListModel;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class ItemListPresenterImpl implements GetItemListContract.GetItemListView, ItemListPresenter {

    private ItemListView view;
    private GetItemListContract model;

    public ItemListPresenterImpl(ItemListView view) {
        this.view = view;
        model = new GetItemListModel(this);
    }

    @Override
    public void loadItems(int pageIndex, String itemCategoryName) {
        view.showLoading();
        model.getItemList(pageIndex, itemCategoryName, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void unsubscribe() {
        // Only the model's own unsubscribe runs; this presenter holds no request state of its own.
        model.unsubscribe();
    }

    @Override
    public void showItemList(GetItemListResultBean data) {
        view.hideLoading();
        view.showItems(data);
    }

    @Override
    public void showError(String message) {
        view.hideLoading();
        view.showError(message);
    }

}
