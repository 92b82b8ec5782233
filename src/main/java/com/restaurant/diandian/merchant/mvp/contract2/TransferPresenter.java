/*
 * Contract that transfers a bill key between two table position keys; the view gets a message, an
 * error, or loading calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

public interface TransferPresenter {

    void transfer(String fromTablePosKey, String toTablePosKey, int billKey);
    void unsubscribe();

    interface TransferView {
        void showLoading();
        void showMessage(String msg);
        void showError(String msg);
        void hideLoading();
    }
}
