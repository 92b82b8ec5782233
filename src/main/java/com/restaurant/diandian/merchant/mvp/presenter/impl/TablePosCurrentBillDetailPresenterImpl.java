/*
 * Loads the current bill detail for a bill sequence: loadCurrentBillDetail shows the detail
 * loading indicator and queries a TablePosCurrentBillDetailModel with the current token. The model
 * answers through onSuccess or onFail, and each hides the indicator first.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetTablePosCurrentBillDetailResultBean;
import com.restaurant.diandian.merchant.mvp.contract.TablePosCurrentBillDetailModel;
import com.restaurant.diandian.merchant.mvp.contract2.CurrentBillDetailPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetTablePosCurrentBillDetailModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class TablePosCurrentBillDetailPresenterImpl
        implements TablePosCurrentBillDetailModel.TablePosCurrentBillDetailModelCallback, CurrentBillDetailPresenter {

    private CurrentBillDetailView view;
    private TablePosCurrentBillDetailModel model;

    public TablePosCurrentBillDetailPresenterImpl(CurrentBillDetailView view) {
        this.view = view;
        model = new GetTablePosCurrentBillDetailModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        // A pending fetch is stopped through the model's cancel method, which unsubscribe forwards
        // to.
        model.cancel();
    }

    @Override
    public void onSuccess(GetTablePosCurrentBillDetailResultBean result) {
        view.hideDetailLoading();
        view.showCurrentBillDetail(result);
    }

    @Override
    public void onFail(String message) {
        view.hideDetailLoading();
        view.showDetailError(message);
    }

    @Override
    public void loadCurrentBillDetail(String billSeq) {
        view.showDetailLoading();
        // billSeq is passed as given, and the token is read at call time from the current user.
        model.fetchTablePosCurrentBillDetail(billSeq, UserUtils.getCurrentUser().getToken());
    }
}
