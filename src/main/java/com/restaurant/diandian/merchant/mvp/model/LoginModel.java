/*
 * Takes a user name, password and shop id, with no token. The callback gets a UserBean or a
 * failure message.
 */
package com.restaurant.diandian.merchant.mvp.model;

import com.restaurant.diandian.merchant.bean.UserBean;

/**
 * 登录Model
 */
public interface LoginModel {

    void login(String userName, String pwd, String shopId);

    void unsubscribe();

    interface LoginCallback {
        void onSuccess(UserBean user);

        void onFailure(String message);
    }
}
