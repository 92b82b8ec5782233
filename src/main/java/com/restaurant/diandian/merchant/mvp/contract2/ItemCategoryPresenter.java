package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetItemCategoryListResultBean;

/**
 * Loads the item categories; the view's loading and error methods carry numbered names.
 */
public interface ItemCategoryPresenter {
    void loadCategories();
    void unsubscribe();

    interface ItemCategoryView {
        void showLoading6();
        void showCategories(GetItemCategoryListResultBean getItemCategoryListResultBean);
        void showError7(String msg);
        void hideLoading7();
    }
}
