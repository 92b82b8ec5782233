/*
 * Loads shop information: loadShopInfo shows loading and queries a ShopInfoModel with only the
 * current user's token. onSuccess or onFail then hide loading before showing the info or the
 * error.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetShopInfoResultBean;
import com.restaurant.diandian.merchant.mvp.contract.ShopInfoModel;
import com.restaurant.diandian.merchant.mvp.contract2.ShopInfoPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetShopInfoModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class ShopInfoPresenterImpl
        implements ShopInfoModel.ShopInfoModelCallback, ShopInfoPresenter {

    private ShopInfoView view;
    private ShopInfoModel model;

    public ShopInfoPresenterImpl(ShopInfoView view) {
        this.view = view;
        model = new GetShopInfoModelImpl(this);
    }

    @Override
    public void loadShopInfo() {
        view.showLoading();
        // No shop id is passed; the request carries only the token, read from the current user at
        // call time.
        model.fetchShopInfo(UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onSuccess(GetShopInfoResultBean result) {
        view.hideLoading();
        view.showShopInfo(result);
    }

    @Override
    public void onFail(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void unsubscribe() {
        model.cancel();
    }
}
