/*
 * Saves an employee through an EditEmployeeModelImpl that calls back into this presenter.
 * saveEmployee shows save loading and hands the request bean to the model as is. onSuccess and
 * onFailure each hide that loading first, then pass the server text to onSaveSuccess or to
 * showSaveEmployeeError. unsubscribe clears the model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.SavEmpRequestBean;
import com.restaurant.diandian.merchant.mvp.model.EditEmployeeModel;
import com.restaurant.diandian.merchant.mvp.model.impl.EditEmployeeModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.SaveEmployeeContract;

public class EmployeePresenterImpl implements EditEmployeeModel.EditEmployeeModelCallback, SaveEmployeeContract {

    private SaveEmployeeContract.SaveEmployeeView view;
    private EditEmployeeModel model;

    public EmployeePresenterImpl(SaveEmployeeContract.SaveEmployeeView view) {
        this.view = view;
        this.model = new EditEmployeeModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.clear();
    }

    @Override
    public void saveEmployee(SavEmpRequestBean requestBean) {
        view.showSaveEmployeeLoading();
        // Unlike most presenters here, no token is read from UserUtils; the bean is passed to the
        // model without changes.
        model.editEmployee(requestBean);
    }

    @Override
    public void onFailure(String message) {
        view.hideSaveEmployeeLoading();
        view.showSaveEmployeeError(message);
    }

    @Override
    public void onSuccess(String result) {
        view.hideSaveEmployeeLoading();
        view.onSaveSuccess(result);
    }
}
