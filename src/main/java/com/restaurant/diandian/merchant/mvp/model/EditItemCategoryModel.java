/*
 * Sends a category edit made of key, name, order number as text, enable flag and token, can cancel
 * it, and reports the outcome as a message through a callback.
 */
package com.restaurant.diandian.merchant.mvp.model;

/**
 * Model for editing a dish category (main/editItemCategory.do).
 */
public interface EditItemCategoryModel {
    void editItemCategory(int itemcategorykey, String name, String orderNo, int enable, String token);

    void unsubscribe();

    interface EditItemCategoryModelCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
