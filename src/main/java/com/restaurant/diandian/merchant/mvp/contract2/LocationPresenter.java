/*
 * Contract that submits floor, empkey, latitude, longitude and token; the view gets loading calls,
 * an error, or a success message.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

public interface LocationPresenter {
    void submitLocation(int floor, int empkey, double latitude, double longitude, String token);
    void unsubscribe();

    interface LocationView {
        void showLocationLoading();
        void hideLocationLoading();
        void showLocationError(String msg);
        void showSuccess(String msg);
    }
}
