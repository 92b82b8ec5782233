/*
 * The page and its filters travel in one GetShopAccountByShopRequestBean. The callback gets the
 * parsed result through onSuccess or a message through onFail, with unsubscribe declared alongside
 * the fetch.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetShopAccountByShopRequestBean;
import com.restaurant.diandian.merchant.bean.GetShopAccountByShopResultBean;

/**
 * Model for one page of the shop's account flow (appapi/shop/api.do?m=getShopAccountByShop).
 */
public interface ShopAccountModel {
    void fetchShopAccount(GetShopAccountByShopRequestBean bean);

    void unsubscribe();

    interface ShopAccountModelCallback {
        void onSuccess(GetShopAccountByShopResultBean result);

        void onFail(String msg);
    }
}
