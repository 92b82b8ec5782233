/*
 * Fetches the detail of one bill for a view. loadBillDetail shows the loading dialog and passes
 * the bill number and the current user's token to the model. The model's callback then either
 * hands the result to the view or toasts the error message, dismissing the dialog first in both
 * cases. cancel unsubscribes the model's pending request.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetBillDetailResultBean;
import com.restaurant.diandian.merchant.mvp.model.impl.BillDetailModel;
import com.restaurant.diandian.merchant.mvp.contract2.BillDetailContract;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class BillDetailPresenter implements BillDetailModel.BillDetailModelCallback, BillDetailContract {

    private BillDetailView view;
    private BillDetailModel model;

    public BillDetailPresenter(BillDetailView view) {
        this.view = view;
        model = new BillDetailModel(this);
    }

    @Override
    public void cancel() {
        model.unsubscribe();
    }

    @Override
    public void showBillDetail(GetBillDetailResultBean resultBean) {
        view.hideDetailDialog();
        view.showBillDetail(resultBean);
    }

    @Override
    public void showError(String msg) {
        view.hideDetailDialog();
        view.showToast(msg);
    }

    @Override
    public void loadBillDetail(String billNo) {
        view.showDetailLoading();
        // A logged-in user is required here, because the token is read from
        // UserUtils.getCurrentUser() on every call.
        model.loadBillDetail(billNo, UserUtils.getCurrentUser().getToken());
    }

}
