/*
 * The whole query goes in one GetBillListRequestBean. BillListModelCallback gets the parsed list
 * through showBillList or a message through showError, and unsubscribe is declared beside the
 * load.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetBillListRequestBean;
import com.restaurant.diandian.merchant.bean.GetBillListResultBean;

/**
 * Model side of the bill list (main/getBillList.do).
 */
public interface BillListContract {
    void loadBillList(GetBillListRequestBean requestBean);

    void unsubscribe();

    interface BillListModelCallback {
        void showBillList(GetBillListResultBean resultBean);

        void showError(String msg);
    }
}
