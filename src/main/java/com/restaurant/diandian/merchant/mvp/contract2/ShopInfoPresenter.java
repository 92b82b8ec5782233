/*
 * Contract that loads shop info with no arguments; the view gets the shop info bean, an error
 * message, or loading show and hide calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetShopInfoResultBean;

public interface ShopInfoPresenter {
    void loadShopInfo();
    void unsubscribe();

    interface ShopInfoView {
        void showLoading();
        void showShopInfo(GetShopInfoResultBean getShopInfoResultBean);
        void showError(String msg);
        void hideLoading();
    }
}
