/*
 * Contract that logs in with account, password and registration id; the view receives a UserBean,
 * an error message, or loading calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.UserBean;

public interface LoginPresenter {
    void unsubscribe();

    void login(String account, String password, String registrationId);

    interface LoginView {

        void showLoading();

        void showUser(UserBean user);

        void showError(String msg);

        void hideLoading();
    }
}
