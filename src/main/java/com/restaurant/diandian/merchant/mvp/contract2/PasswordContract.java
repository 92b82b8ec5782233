package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for deleting an area (floor) by id; the nested view is what a presenter
 * drives while the request runs.
 */
public interface PasswordContract {
    void deleteFloor(String phone);
    void unsubscribe();

    /**
     * Callbacks a presenter uses to show progress and report the outcome of the area deletion.
     */
    interface PasswordView {
        void showDeleting();

        void hideLoading();

        void onDeleted(String message);

        void showDeleteError(String message);
    }
}
