package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for loading the detail of one table position by its id.
 */
public interface TableDetailContract {
    void deletePost(int posId);
    void unsubscribe();

    interface TableDetailView {
        void showDeleteLoading();

        void dismissProgress();

        void showMessage(String message);

        void onDeleteSuccess(String message);
    }
}
