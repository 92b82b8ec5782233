package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetPostListResultBean;

public interface GetPostListContract {
    void unsubscribe();

    void getPostList(int enable, String token);

    interface View2 {
        void showPostList(GetPostListResultBean result);

        void showError(String msg);
    }
}
