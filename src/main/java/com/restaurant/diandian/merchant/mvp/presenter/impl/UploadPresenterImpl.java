/*
 * Uploads one image file by its path. uploadImage shows loading and passes the path and the
 * current token to an UploadpModelImpl. The model reports through onUploadSuccess with a result
 * bean, or through onUploadFailure with a message. Both callbacks hide loading before they pass on
 * the outcome. unsubscribe forwards to the model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.UploadpResultBean;
import com.restaurant.diandian.merchant.mvp.contract.UploadpModel;
import com.restaurant.diandian.merchant.mvp.model.impl.UploadpModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.UploadPresenter;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * Presenter for uploading one image; the model calls back into onUploadSuccess or onUploadFailure.
 */
public class UploadPresenterImpl implements UploadpModel.UploadpView, UploadPresenter {

    private UploadPresenter.UploadView view;
    private UploadpModel model;

    public UploadPresenterImpl(UploadPresenter.UploadView view) {
        this.view = view;
        // The model is given this presenter so that its upload callbacks reach this view.
        model = new UploadpModelImpl(this);
    }

    @Override
    public void onUploadSuccess(UploadpResultBean result) {
        view.hideLoading();
        view.showUploadResult(result);
    }

    @Override
    public void onUploadFailure(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void uploadImage(String picPath) {
        view.showLoading();
        // The token is read at call time, so a current user must be set before uploading.
        model.uploadFile(picPath, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }
}
