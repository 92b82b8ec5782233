package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for loading the floors of one branch; it declares no unsubscribe, unlike
 * most contracts here.
 */
public interface FloorContract {
    void loadFloors(int branchId);

    interface FloorView {
        void showMessage(String message);

        void showLoading();

        void hideLoading();

        void showError(String message);
    }
}
