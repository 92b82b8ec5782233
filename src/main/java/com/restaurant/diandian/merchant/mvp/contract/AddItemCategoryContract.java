/*
 * Pairs the model calls for adding a dish category with the view callbacks that report the outcome
 * as a message.
 */
package com.restaurant.diandian.merchant.mvp.contract;

/**
 * Model for adding a dish category (main/addItemCategory.do).
 */
public interface AddItemCategoryContract {
    /**
     * Ends any pending request so its result no longer reaches the view.
     */
    void unsubscribe();

    void addItemCategory(String name, String orderNo, int enable, String token);

    interface AddItemCategoryView {
        void showSuccess(String msg);

        void showError(String msg);
    }
}
