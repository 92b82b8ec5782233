/*
 * Loads the table list: loadTablePosList shows loading and queries a TablePosListModel using only
 * the current token. onSuccess or onFail hide loading and show the list or the error.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetTablePosListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.TablePosListModel;
import com.restaurant.diandian.merchant.mvp.contract2.TablePosListPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetTablePosListModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class TablePosListPresenterImpl
        implements TablePosListModel.TablePosListModelCallback, TablePosListPresenter {

    private TablePosListView view;
    private TablePosListModel model;

    public TablePosListPresenterImpl(TablePosListView view) {
        this.view = view;
        // No unsubscribe is defined here; the model is created once in the constructor and kept
        // for the presenter's life.
        model = new GetTablePosListModelImpl(this);
    }

    @Override
    public void loadTablePosList() {
        view.showLoading();
        // The token is read at call time.
        model.fetchTablePosList(UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onSuccess(GetTablePosListResultBean result) {
        view.hideLoading();
        view.showTablePos(result);
    }

    @Override
    public void onFail(String message) {
        view.hideLoading();
        view.showError(message);
    }
}
