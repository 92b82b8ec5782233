/*
 * Needs only the token. The callback gets the parsed GetShopInfoResultBean through onSuccess or a
 * message through onFail, with cancel declared alongside.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetShopInfoResultBean;

/**
 * Model for the shop's details (appapi/shop/api.do?m=getShopDetail).
 */
public interface ShopInfoModel {
    void cancel();

    void fetchShopInfo(String token);

    interface ShopInfoModelCallback {
        void onSuccess(GetShopInfoResultBean result);

        void onFail(String msg);
    }
}
