/*
 * Submits a bill together with a location: submitLocation shows the location loading indicator and
 * sends the bill sequence, printing flag, coordinates, address and current token to a
 * PayBillModel's payBill. Its callback hides the indicator and reports success or the error.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.PayBillModel;
import com.restaurant.diandian.merchant.mvp.contract2.LocationPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.PayBillModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class SaveLocationPresenterImpl
        implements PayBillModel.PayBillCallback, LocationPresenter {

    private LocationView view;
    private PayBillModel model;

    public SaveLocationPresenterImpl(LocationView view) {
        this.view = view;
        model = new PayBillModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void onFailure(String message) {
        view.hideLocationLoading();
        view.showLocationError(message);
    }

    @Override
    public void onSuccess(String message) {
        view.hideLocationLoading();
        view.showSuccess(message);
    }

    @Override
    public void submitLocation(int billSeq, int isPrinting, double latitude, double longitude, String address) {
        view.showLocationLoading();
        // The arguments are positional: billSeq, isPrinting, latitude, longitude and address, then
        // the token read from the current user at the moment of the call.
        model.payBill(
                billSeq,
                isPrinting,
                latitude,
                longitude,
                address,
                UserUtils.getCurrentUser().getToken());
    }
}
