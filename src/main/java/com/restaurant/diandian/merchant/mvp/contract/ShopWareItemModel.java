/*
 * Takes the table key as a string, unlike the integer table keys elsewhere, plus a token. The
 * callback gets the parsed result or a message through onFail.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetShopWareItemResultBean;

/**
 * Model loading the tableware item of a table.
 */
public interface ShopWareItemModel {
    void cancel();

    void fetchShopWareItem(String tableposkey, String token);

    interface ShopWareItemModelCallback {
        void onSuccess(GetShopWareItemResultBean result);

        void onFail(String msg);
    }
}
