/*
 * Needs only the token. The callback gets the parsed GetRemarkTagResultBean through onSuccess or a
 * message through onFail, with cancel alongside.
 */
package com.restaurant.diandian.merchant.mvp.model;

import com.restaurant.diandian.merchant.bean.GetRemarkTagResultBean;

/**
 * Model loading the shop's remark tags.
 */
public interface GetRemarkTagModel {
    void cancel();

    void fetchRemarkTag(String token);

    interface GetRemarkTagModelCallback {
        void onSuccess(GetRemarkTagResultBean result);

        void onFail(String msg);
    }
}
