package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Loads common data by type, with the token sent along.
 */
public interface CommonPresenter {
    void loadCommon(int type, String token);
    void unsubscribe();

    interface CommonView {

        void showLoading4();

        void showMessage2(String msg);

        void showError4(String msg);

        void hideLoading4();
    }
}
