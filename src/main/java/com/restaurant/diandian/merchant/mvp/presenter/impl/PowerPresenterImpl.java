/*
 * Fetches the current user's power data through a model that takes this presenter as its
 * success/fail callback: loadPower shows loading and calls fetchPower with the token, and
 * onSuccess or onFail dismisses loading before showing the bean or the error.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetPowerResultBean;
import com.restaurant.diandian.merchant.mvp.model.GetPowerModel;
import com.restaurant.diandian.merchant.mvp.contract2.PowerPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetPowerModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class PowerPresenterImpl implements GetPowerModel.GetPowerModelCallback, PowerPresenter {
    private PowerView view;
    private GetPowerModel model;

    public PowerPresenterImpl(PowerView view) {
        this.view = view;
        model = new GetPowerModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        // The presenter's unsubscribe maps onto the model's cancel.
        model.cancel();
    }

    @Override
    public void loadPower() {
        view.showPowerLoading();
        model.fetchPower(UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onSuccess(GetPowerResultBean getPowerResultBean) {
        view.dismissPowerLoading();
        view.showPower(getPowerResultBean);
    }

    @Override
    public void onFail(String message) {
        view.dismissPowerLoading();
        view.showGetPowerError(message);
    }
}
