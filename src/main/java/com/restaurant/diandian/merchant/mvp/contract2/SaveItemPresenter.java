/*
 * The presenter can also unsubscribe; its nested view receives a success message, a save error, or
 * show and hide loading calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.SaveItemRequestBean;

/**
 * Saves an item built from a request bean.
 */
public interface SaveItemPresenter {
    void unsubscribe();

    void saveItem(SaveItemRequestBean saveItemRequestBean);

    interface SaveItemView {
        void showSaveItemLoading();
        void showSaveItemError(String msg);
        void hideSaveItemLoading();
        void showSuccess(String statusMsg);
    }
}
