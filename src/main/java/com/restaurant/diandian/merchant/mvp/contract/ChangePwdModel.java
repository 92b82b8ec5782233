/*
 * Declares the change with old password, new password and token, and has no unsubscribe.
 * ChangePwdView gets a message for either outcome.
 */
package com.restaurant.diandian.merchant.mvp.contract;

/**
 * Model for a password change (member/changePwd.do).
 */
public interface ChangePwdModel {
    void changePwd(String oldPwd, String newPwd, String token);

    interface ChangePwdView {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
