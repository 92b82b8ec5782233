/*
 * All query fields travel in one GetTakeoutOrderListRequestBean. The callback gets the parsed list
 * through onSuccess or a message through onFailure, and unsubscribe is declared beside the fetch.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetTakeoutOrderListRequestBean;
import com.restaurant.diandian.merchant.bean.GetTakeoutOrderListResultBean;

/**
 * Model of the takeout order list (getYudingList).
 */
public interface GetTakeoutOrderListModel {
    void getTakeoutOrderList(GetTakeoutOrderListRequestBean bean);

    void unsubscribe();

    interface GetTakeoutOrderListCallback {
        void onSuccess(GetTakeoutOrderListResultBean bean);

        void onFailure(String msg);
    }
}
