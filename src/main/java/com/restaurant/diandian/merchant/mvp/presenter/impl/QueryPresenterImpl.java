/*
 * Deletes an employee by id through a DelEmployeeModelImpl that reports back to this presenter.
 * deleteEmployee shows loading and sends the id with the current token. Each callback hides
 * loading before it shows the server text as a message or an error. unsubscribe forwards to the
 * model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.DelEmployeeModel;
import com.restaurant.diandian.merchant.mvp.model.impl.DelEmployeeModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.QueryPresenter;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * Presenter whose deleteEmployee deletes an employee by id through the model's delEmployee.
 */
public class QueryPresenterImpl implements DelEmployeeModel.DelEmployeeView, QueryPresenter {

    private QueryPresenter.QueryView view;

    private DelEmployeeModel model;

    public QueryPresenterImpl(QueryPresenter.QueryView view) {
        this.view = view;
        this.model = new DelEmployeeModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void deleteEmployee(int employeeId) {
        view.showLoading();
        // Loading stays visible until the model calls onSuccess or onFailure.
        model.delEmployee(employeeId, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onFailure(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void onSuccess(String result) {
        view.hideLoading();
        view.showMessage(result);
    }
}
