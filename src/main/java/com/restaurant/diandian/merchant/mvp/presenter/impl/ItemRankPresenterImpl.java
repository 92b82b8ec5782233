/*
 * Loads an item ranking for a branch and category: loadItemRank shows loading and hands both ids
 * with the current token to a model created with this presenter as callback; showItemRankList and
 * showError hide loading first, so the indicator is cleared on either outcome.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetItemRankListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetItemRankListContract;
import com.restaurant.diandian.merchant.mvp.contract2.ItemRankPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetItemRankListModel;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class ItemRankPresenterImpl implements GetItemRankListContract.GetItemRankListView, ItemRankPresenter {
    private ItemRankView view;
    private GetItemRankListContract model;

    public ItemRankPresenterImpl(ItemRankView view) {
        this.view = view;
        model = new GetItemRankListModel(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void loadItemRank(int branchId, int itemCategoryId) {
        view.showLoading();
        // The token is fetched from the current user each time a load starts.
        model.getItemRankList(branchId, itemCategoryId, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void showItemRankList(GetItemRankListResultBean getItemRankListResultBean) {
        view.hideLoading();
        view.showItemRank(getItemRankListResultBean);
    }

    @Override
    public void showError(String message) {
        view.hideLoading();
        view.showError(message);
    }
}
