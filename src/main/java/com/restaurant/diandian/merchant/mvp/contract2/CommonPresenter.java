/*
 * Contract that loads by an int type and a token; its view gets loading calls, a message, or an
 * error.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

public interface CommonPresenter {
    void loadCommon(int type, String token);
    void unsubscribe();

    interface CommonView {

        void showCommonLoading();

        void showCommonMessage(String msg);

        void showCommonError(String msg);

        void hideCommonLoading();
    }
}
