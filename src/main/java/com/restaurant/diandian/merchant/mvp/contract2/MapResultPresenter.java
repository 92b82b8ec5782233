package com.restaurant.diandian.merchant.mvp.contract2;

import java.util.Map;

/**
 * Loads a result map for a table position key.
 */
public interface MapResultPresenter {
    void loadMapResult(String tablePosKey);
    void unsubscribe();

    interface MapResultView {
        void showLoading9();

        void showMapResult(Map mapData);

        void showError10(String msg);

        void hideLoading10();
    }
}
