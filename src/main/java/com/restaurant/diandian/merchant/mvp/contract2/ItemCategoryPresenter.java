/*
 * Loading takes no arguments and the presenter can unsubscribe; the nested view gets the category
 * list bean, an error string, or loading show and hide calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetItemCategoryListResultBean;

/**
 * Loads the item categories.
 */
public interface ItemCategoryPresenter {
    void loadCategories();
    void unsubscribe();

    interface ItemCategoryView {
        void showLoading();
        void showCategories(GetItemCategoryListResultBean getItemCategoryListResultBean);
        void showError(String msg);
        void hideLoading();
    }
}
