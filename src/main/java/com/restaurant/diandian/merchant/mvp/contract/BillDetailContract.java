/*
 * Loads a bill's detail by id and token. The nested callback receives either the parsed
 * GetBillDetailResultBean or an error message.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetBillDetailResultBean;

/**
 * Model side of one bill's detail (getBillDetail).
 */
public interface BillDetailContract {
    void loadBillDetail(String id, String token);

    void unsubscribe();

    interface BillDetailModelCallback {
        void showBillDetail(GetBillDetailResultBean resultBean);

        void showError(String msg);
    }
}
