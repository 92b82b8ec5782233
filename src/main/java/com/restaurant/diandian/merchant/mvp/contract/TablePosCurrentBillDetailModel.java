/*
 * Keyed by the meal key cfmealkey and a token. The callback gets the parsed current bill through
 * onSuccess or a message through onFail, with cancel alongside.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetTablePosCurrentBillDetailResultBean;

/**
 * Model for a table's current bill (getAppBill).
 */
public interface TablePosCurrentBillDetailModel {
    void fetchTablePosCurrentBillDetail(String cfmealkey, String token);

    void cancel();

    interface TablePosCurrentBillDetailModelCallback {
        void onSuccess(GetTablePosCurrentBillDetailResultBean bean);

        void onFail(String msg);
    }
}
