/*
 * Takes the same parameters as the other income fetch (type, start and end dates, token) but
 * returns GetShopIncomeNewResultBean. Failures arrive as a message through onFail.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetShopIncomeNewResultBean;

/**
 * Model for the merchant tab's money figures (appapi/shop/api.do?m=getShopIncome).
 */
public interface ShopIncomeNewModel {
    void cancel();

    void fetchShopIncomeNew(int type, String startDate, String endDate, String token);

    interface ShopIncomeNewModelCallback {
        void onSuccess(GetShopIncomeNewResultBean result);

        void onFail(String msg);
    }
}
