/*
 * Contract that loads a message for a table position key and pay status; the view gets loading
 * calls, an error, or a message string.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

public interface MessagePresenter {
    void loadMessage(String tablePosKey, String payStatus);
    interface MessageView {
        void showLoading();

        void hideLoading();

        void showError(String msg);

        void showMessage(String msg);

    }
}
