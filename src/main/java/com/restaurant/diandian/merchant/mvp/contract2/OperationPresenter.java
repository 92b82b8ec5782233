/*
 * Contract that runs a named operation on a table position key with a token; the view gets
 * loading, an error, a dismissal, or a success message.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

public interface OperationPresenter {
    void runOperation(String operation, int tablePosKey, String token);

    interface OperationView {
        void showLoading();
        void showLoadError(String msg);
        void dismissAddLoading();
        void onAddSuccess(String msg);
    }

    void unsubscribe();
}
