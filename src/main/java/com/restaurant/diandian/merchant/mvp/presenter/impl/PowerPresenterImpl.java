package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetPowerResultBean;
import com.restaurant.diandian.merchant.mvp.model.GetPowerContract;
import com.restaurant.diandian.merchant.mvp.presenter.PowerPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetPowerModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * Loads the current user's power data; this model cancels through cancel() rather than
 * unsubscribe().
 */
public class PowerPresenterImpl implements GetPowerContract.Callback, PowerPresenter {
    private PowerView view;
    private GetPowerContract model;

    public PowerPresenterImpl(PowerView view) {
        this.view = view;
        model = new GetPowerModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        // Maps the presenter's unsubscribe onto the model's cancel.
        model.cancel();
    }

    @Override
    public void loadPower() {
        view.showLoading();
        // Requires a logged-in user; the token is read at call time.
        model.fetchPower(UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void showPower(GetPowerResultBean getPowerResultBean) {
        view.hideLoading();
        view.showPower(getPowerResultBean);
    }

    @Override
    public void showError(String message) {
        view.hideLoading();
        view.showError(message);
    }
}
