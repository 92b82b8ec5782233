/*
 * Contract that syncs a record up by id, content and key, or down by id, shop token and key; the
 * view gets up or down success, messages, errors, and loading calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

public interface SyncPresenter {
    void unsubscribe();

    void syncUp(String recordId, String recordString, int key);

    void syncDown(String recordId, String shopToken, int key);

    interface SyncView {
        void showError(String error);

        void showUpSuccess();

        void showDownSuccess(String record);

        void showLoading();

        void showMessage(String success);

        void hideLoading();
    }
}
