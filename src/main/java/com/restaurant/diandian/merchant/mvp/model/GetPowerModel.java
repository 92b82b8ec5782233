/*
 * Fetches GetPowerResultBean with only a token. Failures reach onFail as a message, and cancel is
 * declared beside the fetch.
 */
package com.restaurant.diandian.merchant.mvp.model;

import com.restaurant.diandian.merchant.bean.GetPowerResultBean;

public interface GetPowerModel {
    void cancel();

    void fetchPower(String token);

    interface GetPowerModelCallback {
        void onSuccess(GetPowerResultBean result);

        void onFail(String msg);
    }
}
