package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for loading the detail of one table position by its id.
 */
public interface TableDetailContract {
    void loadTableDetail(int posId);
    void unsubscribe();

    interface TableDetailView {
        void showLoading();

        void hideLoading();

        void showError(String message);

        void showMessage(String message);
    }
}
