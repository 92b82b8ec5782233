/*
 * Runs one status-change request: resetPassword shows the loading indicator and passes the flag
 * and the current user's token to a ResetPwdModel. The model calls back onSuccess or onFailure on
 * this object, and each hides the indicator before showing the message.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.model.ResetPwdModel;
import com.restaurant.diandian.merchant.mvp.contract2.StatusPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.ResetPwdModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class ItemDetailPresenterImpl
        implements ResetPwdModel.ResetPwdCallback, StatusPresenter {

    private StatusView view;
    private ResetPwdModel model;

    public ItemDetailPresenterImpl(StatusView view) {
        this.view = view;
        model = new ResetPwdModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void resetPassword(int isActive) {
        view.showStatusLoading();
        // The token is read when the call is made, so a login must already have set the current
        // user.
        model.resetPwd(isActive, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onFailure(String message) {
        view.hideStatusLoading();
        view.showStatusError(message);
    }

    @Override
    public void onSuccess(String message) {
        view.hideStatusLoading();
        view.showSuccess(message);
    }
}
