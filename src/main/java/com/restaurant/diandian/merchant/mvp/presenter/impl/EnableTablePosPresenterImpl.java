/*
 * Fetches the enable-table-pos list for a post id and order number and shows it: the load call
 * shows progress and forwards both values plus the current token to a model built with this
 * presenter as callback; the list and error callbacks each hide progress before handing the bean
 * or message to the view.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetEnableTablePosListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetEnableTablePosListContract;
import com.restaurant.diandian.merchant.mvp.contract2.EnableTablePosPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetEnableTablePosListModel;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class EnableTablePosPresenterImpl implements GetEnableTablePosListContract.GetEnableTablePosListView, EnableTablePosPresenter {
    private EnableTablePosView view;
    private GetEnableTablePosListContract model;

    public EnableTablePosPresenterImpl(EnableTablePosView view) {
        this.view = view;
        model = new GetEnableTablePosListModel(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void loadEnableTablePos(int posId, String orderNum) {
        view.showEnableTablePosLoading();
        // The token is looked up per call rather than stored, so a user change between loads is
        // picked up.
        model.getEnableTablePosList(posId, orderNum, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void showEnableTablePosList(GetEnableTablePosListResultBean getEnableTablePosListResultBean) {
        view.hideEnableTablePosLoading();
        view.showEnableTablePos(getEnableTablePosListResultBean);
    }

    @Override
    public void showError(String message) {
        view.hideEnableTablePosLoading();
        view.showEnableTablePosError(message);
    }
}
