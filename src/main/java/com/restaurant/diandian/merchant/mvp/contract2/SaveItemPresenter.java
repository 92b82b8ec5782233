package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.SaveItemRequestBean;

/**
 * Saves an item built from a request bean; its view methods carry numbered names.
 */
public interface SaveItemPresenter {
    void unsubscribe();

    void saveItem(SaveItemRequestBean saveItemRequestBean);

    interface SaveItemView {
        void showLoading5();
        void showError5(String msg);
        void hideLoading5();
        void showSuccess(String statusMsg);
    }
}
