package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for resetting an employee's password; the view gets a message on success.
 */
public interface StatusPresenter {
    void resetPassword(int tablePosKey);
    void unsubscribe();

    interface StatusView {
        void showStatusLoading();

        void hideStatusLoading();

        void showStatusError(String msg);

        void showSuccess(String statusMsg);

    }
}
