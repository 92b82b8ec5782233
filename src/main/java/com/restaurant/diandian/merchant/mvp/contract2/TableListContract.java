package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for loading the tables of one branch, with the view it reports to.
 */
public interface TableListContract {
    void loadTables(int branchId);
    void unsubscribe();

    interface TableListView {
        void showLoading();

        void hideLoading();

        void showError(String message);

        void showMessage(String message);
    }
}
