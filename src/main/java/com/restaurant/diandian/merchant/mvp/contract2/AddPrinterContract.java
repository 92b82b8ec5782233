package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for editing a dish category; it declares no unsubscribe.
 */
public interface AddPrinterContract {
    void updateCategory(int itemcategorykey, String name, String orderNo, int enable);

    interface AddPrinterView {
        void showInfoToast(String message);

        void onUpdateSuccess(String message);

        void showUpdatingDialog();

        void hideProgress();
    }
}
