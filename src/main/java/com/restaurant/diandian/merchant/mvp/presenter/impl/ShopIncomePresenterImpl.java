/*
 * Fetches a shop income report: loadShopIncomeReport shows loading and passes the datatime value,
 * the start and end times and the current token to a ShopIncomeModel. Its callback hides loading
 * and shows the report or the error.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetShopIncomeResultBean;
import com.restaurant.diandian.merchant.mvp.contract.ShopIncomeModel;
import com.restaurant.diandian.merchant.mvp.contract2.ShopIncomePresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetShopIncomeModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class ShopIncomePresenterImpl
        implements ShopIncomeModel.ShopIncomeModelCallback, ShopIncomePresenter {

    private ShopIncomeView view;
    private ShopIncomeModel model;

    public ShopIncomePresenterImpl(ShopIncomeView view) {
        this.view = view;
        model = new GetShopIncomeModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.cancel();
    }

    @Override
    public void onSuccess(GetShopIncomeResultBean result) {
        view.hideLoading();
        view.showShopIncomeReport(result);
    }

    @Override
    public void onFail(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void loadShopIncomeReport(int datatime, String startTime, String endTime) {
        view.showLoading();
        // datatime is passed on as is, with no range check or meaning given here; the token is
        // read from the current user at call time.
        model.fetchShopIncome(datatime, startTime, endTime, UserUtils.getCurrentUser().getToken());
    }
}
