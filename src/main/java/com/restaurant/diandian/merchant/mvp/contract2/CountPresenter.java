package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Loads a count by type and reports it to the view as a message.
 */
public interface CountPresenter {
    void unsubscribe();

    void loadCount(int type);

    interface CountView {

        void showLoading7();

        void showMessage3(String msg);

        void showError8(String msg);

        void hideLoading8();
    }
}
