/*
 * Contract that loads a bill summary for a table position key; the view gets a raw Map, an empty
 * state, an error, or a hide-loading call.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import java.util.Map;

public interface SummaryPresenter {
    void loadSummary(String tablePosKey);

    void unsubscribe();

    interface SummaryView {
        void showEmpty();

        void showSummaryError(String msg);

        void showSummary(Map billSummary);

        void hideSummaryLoading();
    }
}
