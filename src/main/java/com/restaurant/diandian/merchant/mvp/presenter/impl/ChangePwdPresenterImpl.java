/*
 * Changes the logged-in user's password. loadMessage encrypts the old and new passwords with
 * CryptoUtils, then sends both with the current token to a ChangePwdModelImpl that reports to
 * onSuccess or onFailure. Each callback hides loading before it shows the result text or the
 * error.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.ChangePwdModel;
import com.restaurant.diandian.merchant.mvp.model.impl.ChangePwdModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.MessagePresenter;
import com.restaurant.diandian.merchant.utils.CryptoUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class ChangePwdPresenterImpl implements ChangePwdModel.ChangePwdView, MessagePresenter {

    private MessagePresenter.MessageView view;
    private ChangePwdModel model;

    public ChangePwdPresenterImpl(MessagePresenter.MessageView view) {
        this.view = view;
        this.model = new ChangePwdModelImpl(this);
    }

    @Override
    public void onFailure(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void loadMessage(String oldPwd, String newPwd) {
        view.showLoading();
        try {
            // Both values are replaced by their encrypted forms before the model call, so the
            // model never gets the plain passwords.
            oldPwd = CryptoUtils.encrypt(oldPwd, 16);
            newPwd = CryptoUtils.encrypt(newPwd, 16);
            model.changePwd(oldPwd, newPwd, UserUtils.getCurrentUser().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            view.hideLoading();
            view.showError("修改密码失败");
        }

    }

    @Override
    public void onSuccess(String result) {
        view.hideLoading();
        view.showMessage(result);
    }


}
