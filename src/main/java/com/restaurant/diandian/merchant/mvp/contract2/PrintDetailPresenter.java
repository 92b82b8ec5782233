/*
 * Contract that loads print detail by order id and can unsubscribe; the view receives the print
 * detail bean, an error message, or loading show and hide calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetPrintDetailResultBean;

public interface PrintDetailPresenter {
    void loadPrintDetail(String orderId);
    void unsubscribe();

    interface PrintDetailView {
        void showPrintDetailLoading();
        void showPrintDetail(GetPrintDetailResultBean getCurrentBillDetailResultBean);
        void showPrintDetailError(String msg);
        void hidePrintDetailLoading();
    }
}
