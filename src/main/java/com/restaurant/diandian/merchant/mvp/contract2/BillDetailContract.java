package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetBillDetailResultBean;

/**
 * Presenter-side contract for loading one bill's detail by order serial number.
 */
public interface BillDetailContract {
    void loadBillDetail(String orderSn);
    void unsubscribe();

    interface BillDetailView {
        void showBillDetail(GetBillDetailResultBean getBillDetailResultBean);

        void showError(String message);

        void hideLoading();

        void showLoading();
    }
}
