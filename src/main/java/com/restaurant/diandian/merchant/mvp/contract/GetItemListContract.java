/*
 * Takes an integer category key, a string state and a token. The view gets the parsed dish list or
 * an error message.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetItemListResultBean;

/**
 * Model for the dishes of one category (getItemList).
 */
public interface GetItemListContract {
    void unsubscribe();

    void getItemList(int itemcategorykey, String state, String token);

    interface GetItemListView {
        void showItemList(GetItemListResultBean bean);

        void showError(String msg);
    }
}
