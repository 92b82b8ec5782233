package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for sending a print job for an order to a given printer.
 */
public interface PrintContract {
    void print(int printerId, String printType, int printIndex, String orderSn);
    void unsubscribe();

    interface PrintView {
        void showLoading();

        void hideLoading();

        void showError(String message);

        void showMessage(String message);
    }
}
