/*
 * Takes a headImgPath string beside the EditShopInfoRequestBean. The callback receives a message
 * on success or failure, with clear alongside.
 */
package com.restaurant.diandian.merchant.mvp.model;

import com.restaurant.diandian.merchant.bean.EditShopInfoRequestBean;

/**
 * Model for saving the shop's own details (appapi/shop/api.do?m=saveShopSelf).
 */
public interface EditShopInfoModel {
    void clear();

    void editShopInfo(String headImgPath, EditShopInfoRequestBean bean);

    interface EditShopInfoModelCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
