/*
 * Declares a presenter call taking a key, name, order number and enable flag, an unsubscribe, and
 * view callbacks for progress and outcome.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for editing a dish category.
 */
public interface AddPrinterContract {
    void updateCategory(int itemcategorykey, String name, String orderNo, int enable);
    void unsubscribe();

    interface AddPrinterView {
        void showInfoToast(String message);

        void onUpdateSuccess(String message);

        void showUpdatingDialog();

        void hideProgress();
    }
}
