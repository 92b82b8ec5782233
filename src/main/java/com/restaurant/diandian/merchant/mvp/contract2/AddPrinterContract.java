package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for registering a printer on a branch; it declares no unsubscribe.
 */
public interface AddPrinterContract {
    void addPrinter(int branchId, String deviceId, String deviceName, int typeId);

    interface AddPrinterView {
        void showError(String message);

        void showMessage(String message);

        void showLoading();

        void hideLoading();
    }
}
