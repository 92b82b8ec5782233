/*
 * Drives an employee-list view from a model that takes this presenter as its callback:
 * loadEmployeeList shows loading and requests with the current user's token, and whichever
 * callback fires, list or error, hides loading first and then forwards the bean or message.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.EmployeeListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetOrderSearchEmployeeListContract;
import com.restaurant.diandian.merchant.mvp.contract2.EmployeeListPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetOrderSearchEmployeeListModel;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * Loads the employee list used for order search.
 */
public class EmployeeCheckPresenter implements GetOrderSearchEmployeeListContract.GetOrderSearchEmployeeListView, EmployeeListPresenter {
    private EmployeeListView view;
    private GetOrderSearchEmployeeListContract model;

    public EmployeeCheckPresenter(EmployeeListView view) {
        this.view = view;
        model = new GetOrderSearchEmployeeListModel(this);
    }

    @Override
    public void unsubscribe() {
        // Only the model holds request state, so cancelling is left entirely to it.
        model.unsubscribe();
    }

    @Override
    public void loadEmployeeList() {
        view.showLoading();
        model.getOrderSearchEmployeeList(UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void showEmployeeList(EmployeeListResultBean employeeListResultBean) {
        view.hideLoading();
        view.showEmployeeList(employeeListResultBean);
    }

    @Override
    public void showError(String message) {
        view.hideLoading();
        view.showError(message);
    }
}
