/*
 * Keyed by mealkey and a token. The callback gets the parsed GetPrintDetailResultBean or a message
 * through onFail, with cancel alongside.
 */
package com.restaurant.diandian.merchant.mvp.model;

import com.restaurant.diandian.merchant.bean.GetPrintDetailResultBean;

/**
 * Model for a bill's receipt detail (getMealDetail).
 */
public interface GetPrintDetailModel {
    void fetchPrintDetail(String mealkey, String token);

    void cancel();

    interface GetPrintDetailModelCallback {
        void onSuccess(GetPrintDetailResultBean bean);

        void onFail(String msg);
    }
}
