/*
 * Declares the table-opening call, taking a table key, the guest count as text and a token.
 * BeginToUseView receives a message on success or on failure.
 */
package com.restaurant.diandian.merchant.mvp.contract;

/**
 * Model that opens a table (beginToUse) with a guest count.
 */
public interface BeginToUseModel {
    void beginToUse(int tableposkey, String peoples, String token);

    void unsubscribe();

    interface BeginToUseView {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
