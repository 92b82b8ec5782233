/*
 * Connects an EmployeeView to a GetEmployeeListModel. loadEmployees shows the loading indicator,
 * then asks the model for the list with the current user's token. The model answers through
 * showEmployeeList or showError, and each of these hides the indicator before passing the data or
 * the message on. The constructor registers the presenter as the model's listener, so replies
 * always come back here. unsubscribe forwards cancellation to the model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetEmployeeListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetEmployeeListContract;
import com.restaurant.diandian.merchant.mvp.contract2.EmployeePresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetEmployeeListModel;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * Loads one page of the employee list.
 */
public class EmployeeListPresenter implements GetEmployeeListContract.GetEmployeeListView, EmployeePresenter {

    private EmployeeView view;
    private GetEmployeeListContract model;

    public EmployeeListPresenter(EmployeeView view) {
        this.view = view;
        model = new GetEmployeeListModel(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void loadEmployees(int pageIndex) {
        view.showLoading();
        // pageIndex is passed through as given; paging semantics are left to the model.
        model.getEmployeeList(pageIndex, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void showEmployeeList(GetEmployeeListResultBean data) {
        view.hideLoading();
        view.showEmployees(data);
    }

    @Override
    public void showError(String message) {
        view.hideLoading();
        view.showError(message);
    }
}
