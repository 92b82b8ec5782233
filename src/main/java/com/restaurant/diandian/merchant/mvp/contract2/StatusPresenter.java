package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for resetting an employee's password; the view gets a message on success.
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
