/*
 * Declares a delete-by-item-key call and unsubscribe, and a view that shows progress, hides it,
 * and reports a message or success.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for deleting a dish.
 */
public interface FloorContract {
    void deleteItem(int itemkey);
    void unsubscribe();

    interface FloorView {
        void showMessage(String message);

        void showDeleteProgress();

        void hideDialog();

        void onDeleteSuccess(String message);
    }
}
