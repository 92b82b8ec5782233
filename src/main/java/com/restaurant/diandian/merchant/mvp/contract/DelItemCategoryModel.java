/*
 * Takes the integer category key and a token. DelItemCategoryView gets a message for either
 * outcome, and unsubscribe is declared too.
 */
package com.restaurant.diandian.merchant.mvp.contract;

/**
 * Model for deleting a dish category (main/delItemCategory.do).
 */
public interface DelItemCategoryModel {
    void unsubscribe();

    void delItemCategory(int itemcategorykey, String token);

    interface DelItemCategoryView {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
