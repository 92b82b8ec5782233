/*
 * The presenter takes a table position id string and can unsubscribe; results reach the nested
 * view as a result bean, an error message, or loading show and hide calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetTablePosCurrentBillDetailResultBean;

/**
 * Loads the bill currently open at a table position.
 */
public interface CurrentBillDetailPresenter {
    void loadCurrentBillDetail(String tablePosId);
    void unsubscribe();

    interface CurrentBillDetailView {
        void showDetailLoading();
        void showCurrentBillDetail(GetTablePosCurrentBillDetailResultBean getCurrentBillDetailResultBean);
        void showDetailError(String msg);
        void hideDetailLoading();

    }
}
