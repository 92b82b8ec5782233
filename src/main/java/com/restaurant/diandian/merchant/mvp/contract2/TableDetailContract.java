package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for deleting a post by its key, with the view it reports to.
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
