package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for deleting a dish category, with the view it reports to.
 */
public interface TableListContract {
    void deleteCategory(int itemcategorykey);
    void unsubscribe();

    interface TableListView {
        void showDeletingDialog();

        void hideDeleting();

        void showErrorToast(String message);

        void onDeleteSuccess(String message);
    }
}
