/*
 * All dish fields go in one SaveItemRequestBean. The callback receives a message on success or
 * failure, with unsubscribe declared too.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.SaveItemRequestBean;

/**
 * Model for saving a dish (appapi/item/api.do?m=saveItem).
 */
public interface SaveItemModel {
    void unsubscribe();

    void saveItem(SaveItemRequestBean bean);

    interface SaveItemCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
