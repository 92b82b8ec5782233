package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Loads the status of a table position and reports a status message on success.
 */
public interface StatusPresenter {
    void resetPassword(int tablePosKey);
    void unsubscribe();

    interface StatusView {
        void showLoading3();

        void hideLoading3();

        void showError3(String msg);

        void showSuccess(String statusMsg);

    }
}
