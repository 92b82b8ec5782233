/*
 * Loads the ware items of one category: loadShopWareItems shows loading and passes the category
 * code with the current token to a ShopWareItemModel. Its callback hides loading and shows the
 * result or the error.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetShopWareItemResultBean;
import com.restaurant.diandian.merchant.mvp.contract.ShopWareItemModel;
import com.restaurant.diandian.merchant.mvp.contract2.ShopWareItemPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetShopWareItemModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class ShopWareItemPresenterImpl
        implements ShopWareItemModel.ShopWareItemModelCallback, ShopWareItemPresenter {

    private ShopWareItemView view;
    private ShopWareItemModel model;

    public ShopWareItemPresenterImpl(ShopWareItemView view) {
        this.view = view;
        model = new GetShopWareItemModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.cancel();
    }

    @Override
    public void onSuccess(GetShopWareItemResultBean result) {
        view.hideLoading();
        view.showShopWareItems(result);
    }

    @Override
    public void onFail(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void loadShopWareItems(String categoryCode) {
        view.showLoading();
        // The category code is sent as given; the token comes from the current user when the call
        // is made.
        model.fetchShopWareItem(categoryCode, UserUtils.getCurrentUser().getToken());
    }
}
