/*
 * One call carries the table key, guest count, serverTime, plain and custom remarks, a string str
 * and the token. The callback gets the parsed SubmitBillResultBean or a message.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.SubmitBillResultBean;

/**
 * Model submitting an order (appapi/shop/api.do?m=submitBill).
 */
public interface SubmitBillModel {
    void unsubscribe();

    void submitBill(int tablePosKey, int peopleNum, String serverTime, String remarks, String customRemarks,
                     String str, String token);

    interface SubmitBillCallback {
        void onSuccess(SubmitBillResultBean result);

        void onFailure(String msg);
    }
}
