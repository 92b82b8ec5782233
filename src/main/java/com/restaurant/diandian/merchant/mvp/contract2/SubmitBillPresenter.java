/*
 * Contract that submits a bill from a device key, employee key, item string, table position key,
 * remark and status; the view gets the submit result bean, an error, or loading calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.SubmitBillResultBean;

public interface SubmitBillPresenter {
    void unsubscribe();

    void submitBill(int deviceKey, String empkey, String items, String tablePosKey, String remark, String status);

    interface SubmitBillView {
        void showLoading();

        void showError(String msg);

        void showSubmitResult(SubmitBillResultBean submitBillResultBean);

        void hideLoading();
    }
}
