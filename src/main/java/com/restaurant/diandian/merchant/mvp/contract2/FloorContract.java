package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for deleting a dish; it declares no unsubscribe, unlike
 * most contracts here.
 */
public interface FloorContract {
    void deleteItem(int itemkey);

    interface FloorView {
        void showMessage(String message);

        void showDeleteProgress();

        void hideDialog();

        void onDeleteSuccess(String message);
    }
}
