package com.restaurant.diandian.merchant.mvp.contract2;

/**
 * Presenter-side contract for a paged item ranking filtered by branch and item category.
 */
public interface ItemRankContract {
    void loadItemRank(int branchId, int pageIndex, int itemCategoryId);
    void unsubscribe();

    interface ItemRankView {
        void showLoading();

        void hideLoading();

        void showMessage(String message);

        void showError(String message);
    }
}
