/*
 * Takes an order key and a token. Callback gets the parsed GetBookDetailResultBean through
 * showBookDetail or a message through showError.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetBookDetailResultBean;

/**
 * Model for one takeout order's detail (appapi/shop/api.do?m=getoBookDetail).
 */
public interface GetBookDetailContract {
    void getBookDetail(String key, String token);

    void unsubscribe();

    interface Callback {
        void showBookDetail(GetBookDetailResultBean getBookDetailResultBean);

        void showError(String message);
    }
}
