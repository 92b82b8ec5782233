/*
 * Contract that loads a result for a table position key; the view gets a raw Map, an error string,
 * or loading show and hide calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import java.util.Map;

public interface MapResultPresenter {
    void loadMapResult(String tablePosKey);
    void unsubscribe();

    interface MapResultView {
        void showMapResultLoading();

        void showMapResult(Map mapData);

        void showMapResultError(String msg);

        void hideMapResultLoading();
    }
}
