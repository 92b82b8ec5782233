package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for changing a password; the nested view is what a presenter drives
 * while the request runs.
 */
public interface PasswordContract {
    void updatePassword(String phone);
    void unsubscribe();

    /**
     * Callbacks a presenter uses to show progress and report the outcome of the password update.
     */
    interface PasswordView {
        void showLoading();

        void hideLoading();

        void showMessage(String message);

        void showError(String message);
    }
}
