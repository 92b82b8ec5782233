package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for loading an item keyed by an order number string.
 */
public interface ItemContract {
    void deleteTables(String orderNo);
    void unsubscribe();

    interface ItemView {
        void showLoading();

        void hideLoading();

        void showMessage(String message);

        void showError(String message);
    }
}
