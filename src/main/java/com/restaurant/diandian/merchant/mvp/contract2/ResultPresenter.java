/*
 * Contract that loads a result for a table id; the view gets a status message, an error, or
 * loading calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

public interface ResultPresenter {
    void loadResult(String tableId);
    void unsubscribe();

    interface ResultView {
        void showLoading();

        void hideLoading();

        void showError(String msg);

        void showMessage(String statusMsg);

    }
}
