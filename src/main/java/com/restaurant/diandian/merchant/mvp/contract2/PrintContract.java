package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for editing a post (its key, name, enable flag and powers).
 */
public interface PrintContract {
    void editPost(int printerId, String printType, int printIndex, String orderSn);
    void unsubscribe();

    interface PrintView {
        void showEditLoading();

        void hideLoading();

        void showPowerError(String message);

        void onEditSuccess(String message);
    }
}
