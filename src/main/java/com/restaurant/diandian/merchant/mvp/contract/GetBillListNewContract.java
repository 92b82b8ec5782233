package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetBillListNewRequestBean;
import com.restaurant.diandian.merchant.bean.GetBillListNewResultBean;

/**
 * Contract for loading the new-style bill list; the implementation fetches with the request bean
 * and reports back through GetBillListNewView.
 */
public interface GetBillListNewContract {
    void getBillList(GetBillListNewRequestBean bean);

    /**
     * Cancels any bill-list request still in flight so no callback reaches a view that is gone.
     */
    void unsubscribe();

    /**
     * Callbacks the model uses to report the outcome: an error message, or the parsed result.
     */
    interface GetBillListNewView {
        void showError(String msg);

        void showBillList(GetBillListNewResultBean resultBean);
    }
}
