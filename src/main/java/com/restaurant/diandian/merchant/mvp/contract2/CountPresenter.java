/*
 * Contract that loads a count for an int type; its view shows loading, a message, or an error.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

public interface CountPresenter {
    void unsubscribe();

    void loadCount(int type);

    interface CountView {

        void showCountLoading();

        void showCountMessage(String msg);

        void showCountError(String msg);

        void hideCountLoading();
    }
}
