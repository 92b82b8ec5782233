package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Runs a query for a table position and reports a status message or an error.
 */
public interface QueryPresenter {
    void deleteEmployee(int tablePosKey);
    void unsubscribe();

    interface QueryView {
        void showLoading();

        void hideLoading();

        void showError(String msg);

        void showMessage(String statusMsg);
    }
}
