/*
 * Contract that uploads an image from a path and can unsubscribe; the view gets the upload result
 * bean, an error, or loading calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.UploadpResultBean;

public interface UploadPresenter {
    void uploadImage(String path);
    void unsubscribe();

    interface UploadView {
        void showLoading();

        void hideLoading();

        void showError(String msg);

        void showUploadResult(UploadpResultBean getUploadpResultBean);
    }
}
