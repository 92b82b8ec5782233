package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for deleting an employee by key; the view gets a message or an error.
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
