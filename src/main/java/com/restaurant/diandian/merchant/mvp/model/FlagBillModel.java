/*
 * Sends the meal key, an integer exceptionPlan, a remark, a string str and a token. The callback
 * receives a message either way, with clear declared too.
 */
package com.restaurant.diandian.merchant.mvp.model;

/**
 * Model that flags a bill's exceptions (flagBill).
 */
public interface FlagBillModel {
    void flagBill(String cfmealkey, int exceptionPlan, String exceptionRemark, String str, String token);

    void clear();

    interface FlagBillModelCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
