/*
 * Presenter contract that loads one bill's detail by order serial or cancels, reporting to a view
 * through loading, detail and toast callbacks.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetBillDetailResultBean;

public interface BillDetailContract {
    void loadBillDetail(String orderSn);
    void cancel();

    interface BillDetailView {
        void showBillDetail(GetBillDetailResultBean getBillDetailResultBean);

        void showToast(String message);

        void hideDetailDialog();

        void showDetailLoading();
    }
}
