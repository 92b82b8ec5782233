/*
 * Contract that loads items for a category id and a shop token; its view gets the item list bean,
 * an error string, or loading calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetItemListResultBean;

public interface ItemListPresenter {

    interface ItemListView {
        void showLoading();
        void showItems(GetItemListResultBean getItemListResultBean);
        void hideLoading();
        void showError(String msg);
    }

    void loadItems(int cate_id, String shopToken);

    void unsubscribe();
}
