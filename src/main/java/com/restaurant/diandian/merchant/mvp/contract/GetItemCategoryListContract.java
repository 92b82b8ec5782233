/*
 * Needs only the token. The view gets the parsed category list through showItemCategoryList or a
 * message through showError.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetItemCategoryListResultBean;

/**
 * Model for the shop's dish categories (getItemCategoryList).
 */
public interface GetItemCategoryListContract {
    void unsubscribe();

    void getItemCategoryList(String token);

    interface GetItemCategoryListView {
        void showItemCategoryList(GetItemCategoryListResultBean bean);

        void showError(String msg);
    }
}
