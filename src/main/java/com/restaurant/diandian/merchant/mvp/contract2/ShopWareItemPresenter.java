/*
 * Contract that loads shop ware items for a shop id and can unsubscribe; the view gets the result
 * bean, an error, or loading show and hide calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetShopWareItemResultBean;

public interface ShopWareItemPresenter {
    void loadShopWareItems(String shopId);
    void unsubscribe();

    interface ShopWareItemView {
        void showLoading();

        void hideLoading();

        void showError(String msg);

        void showShopWareItems(GetShopWareItemResultBean GetShopWareItemResultBean);

    }
}
