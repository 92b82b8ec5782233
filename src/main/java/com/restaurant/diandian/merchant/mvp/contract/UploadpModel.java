/*
 * Takes a local file path and a token. The view gets the parsed UploadpResultBean through
 * onUploadSuccess or a message through onUploadFailure.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.UploadpResultBean;

/**
 * Model for uploading an image (appapi/uploadp.do?m=uplodimg).
 */
public interface UploadpModel {
    void unsubscribe();

    void uploadFile(String path, String token);

    interface UploadpView {
        void onUploadSuccess(UploadpResultBean result);

        void onUploadFailure(String msg);
    }
}
