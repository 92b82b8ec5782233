/*
 * Presenter contract: perform an action by name and unsubscribe; its nested view gets loading,
 * error and success callbacks.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

public interface ActionPresenter {
    void performAction(String action);
    void unsubscribe();

    interface ActionView {
        void showActionLoading();
        void showActionError(String msg);
        void hideActionLoading();
        void showSuccess(String successMsg);
    }
}
