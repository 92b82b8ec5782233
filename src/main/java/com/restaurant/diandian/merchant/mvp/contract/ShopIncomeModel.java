/*
 * Takes an integer type, start and end dates as strings, and a token. The callback gets the parsed
 * income or a message through onFail, and cancel sits beside the fetch.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetShopIncomeResultBean;

/**
 * Model for the income report (main/getShopIncome.do).
 */
public interface ShopIncomeModel {
    void cancel();

    void fetchShopIncome(int type, String startDate, String endDate, String token);

    interface ShopIncomeModelCallback {
        void onSuccess(GetShopIncomeResultBean result);

        void onFail(String msg);
    }
}
