/*
 * A delete request that takes an item key and a token, a way to cancel it, and a view that is told
 * of success or failure by a message.
 */
package com.restaurant.diandian.merchant.mvp.contract;

/**
 * Model for deleting a dish (appapi/item/api.do?m=delItem).
 */
public interface DelItemListModel {
    void delItem(int itemkey, String token);

    void unsubscribe();

    interface DelItemListView {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
