package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Loads data for a date and reports a message or an error.
 */
public interface DataPresenter {
    void loadData(String date);

    void unsubscribe();

    interface DataView {

        void showLoading15();

        void showMessage4(String msg);

        void showError17(String msg);

        void hideLoading17();
    }
}
