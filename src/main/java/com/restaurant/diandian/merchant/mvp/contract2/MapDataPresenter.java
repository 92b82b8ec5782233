/*
 * Contract that loads map data for a date; the view gets a raw Map, an error, or a hide-loading
 * call.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import java.util.Map;

public interface MapDataPresenter {
    void loadMapData(String date);
    void unsubscribe();

    interface MapDataView {
        void hideMapDataLoading();

        void showMapDataError(String msg);

        void showMapData(Map mapData);
    }
}
