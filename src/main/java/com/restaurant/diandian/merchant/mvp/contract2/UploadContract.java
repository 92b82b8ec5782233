/*
 * Presenter contract that submits a file path with type, guid and upload token, plus detachView;
 * the view shows loading, messages and errors.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

public interface UploadContract {
    void submitFlagBill(String filePath, int type,String guid,String uploadToken);
    void detachView();

    interface UploadView {
        void showMessage(String message);

        void hideLoading();

        void showError(String message);

        void showLoading();
    }
}
