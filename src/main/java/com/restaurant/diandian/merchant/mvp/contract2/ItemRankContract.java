/*
 * Presenter contract taking branch id, page index and category id to save, plus unsubscribe; the
 * view shows progress, messages and warnings.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

public interface ItemRankContract {
    void savePermissions(int branchId, int pageIndex, int itemCategoryId);
    void unsubscribe();

    interface ItemRankView {
        void showSaveLoading();

        void dismissLoading();

        void showMessage(String message);

        void showWarning(String message);
    }
}
