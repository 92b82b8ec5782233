package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.ChangePwdModel;
import com.restaurant.diandian.merchant.mvp.model.impl.ChangePwdModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.MessagePresenter;
import com.restaurant.diandian.merchant.utils.CryptoUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * Presenter for a password change: both passwords are encrypted before they leave this class.
 */
public class ChangePwdPresenterImpl implements ChangePwdModel.ChangePwdCallback, MessagePresenter {

    private MessagePresenter.MessageView view;
    private ChangePwdModel model;

    public ChangePwdPresenterImpl(MessagePresenter.MessageView view) {
        this.view = view;
        this.model = new ChangePwdModelImpl(this);
    }

    @Override
    public void onFailed(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void loadMessage(String oldPwd, String newPwd) {
        // When encryption throws, loading is never hidden; the catch shows only a message.
        view.showLoading();
        try {
            // Both values are encrypted with the same argument 16, so the old and new passwords
            // are encoded the same way.
            oldPwd = CryptoUtils.encrypt(oldPwd, 16);
            newPwd = CryptoUtils.encrypt(newPwd, 16);
            model.changePwd2(oldPwd, newPwd, UserUtils.getCurrentUser().getToken());
        } catch (Exception e) {
            e.printStackTrace();
            // Failure here goes through showMessage, not showError as the model's failures do.
            view.showMessage("修改密码失败");
        }

    }

    @Override
    public void onSucceeded(String result) {
        view.hideLoading();
        view.showMessage(result);
    }


}
