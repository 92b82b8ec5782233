/*
 * Fetches a shop income summary for one shop and time range: loadShopIncome shows loading and
 * queries a ShopIncomeNewModel with the current token. The model's callback hides loading before
 * showing the result or the error.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetShopIncomeNewResultBean;
import com.restaurant.diandian.merchant.mvp.contract.ShopIncomeNewModel;
import com.restaurant.diandian.merchant.mvp.contract2.ShopIncomeNewPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetShopIncomeNewModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class ShopIncomeNewPresenterImpl
        implements ShopIncomeNewModel.ShopIncomeNewModelCallback, ShopIncomeNewPresenter {

    private ShopIncomeNewView view;
    private ShopIncomeNewModel model;

    public ShopIncomeNewPresenterImpl(ShopIncomeNewView view) {
        this.view = view;
        model = new GetShopIncomeNewModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        // This model is stopped through cancel; unsubscribe is only the name this presenter
        // exposes.
        model.cancel();
    }

    @Override
    public void onSuccess(GetShopIncomeNewResultBean result) {
        view.hideShopIncomeLoading();
        view.showShopIncome(result);
    }

    @Override
    public void onFail(String message) {
        view.hideShopIncomeLoading();
        view.showShopIncomeError(message);
    }

    @Override
    public void loadShopIncome(int shopId, String startTime, String endTime) {
        view.showShopIncomeLoading();
        // The token is read when the call is made, so a current user must be set before loading.
        model.fetchShopIncomeNew(shopId, startTime, endTime, UserUtils.getCurrentUser().getToken());
    }
}
