package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Performs a named action and reports success or an error to the view.
 */
public interface ActionPresenter {
    void performAction(String action);
    void unsubscribe();

    interface ActionView {
        void showLoading19();
        void showError21(String msg);
        void hideLoading21();
        void showSuccess(String successMsg);
    }
}
