/*
 * Both calls report through one CompleteItemView, which has a separate onPrintSuccess for
 * printItem beside the shared onSuccess and onFailure. isComplete and type are plain ints.
 */
package com.restaurant.diandian.merchant.mvp.contract;

/**
 * Model that marks a dish served or not (completeItem) and prints its cancel or urge slip
 * (printItem).
 */
public interface CompleteItemModel {
    void completeItem(String cfdetailkey, String itemkey, int isComplete, String token);

    void printItem(String mainkey, String itemkey, int type, String token);

    void unsubscribe();

    interface CompleteItemView {
        void onSuccess(String msg);

        void onFailure(String msg);

        void onPrintSuccess(String msg);
    }
}
