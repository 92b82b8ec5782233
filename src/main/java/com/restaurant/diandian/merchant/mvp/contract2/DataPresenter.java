/*
 * Contract that loads data for a date string; the view gets loading calls, an onDataLoaded
 * message, or another message.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

public interface DataPresenter {
    void loadData(String date);

    void unsubscribe();

    interface DataView {

        void showDataLoading();

        void onDataLoaded(String msg);

        void showDataMessage(String msg);

        void hideDataLoading();
    }
}
