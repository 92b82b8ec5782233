package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for deleting tables, their keys joined by ';', with the view it reports to.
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
