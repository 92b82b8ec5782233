/*
 * Takes the integer table key and a token. ClearTableView gets a message for either outcome.
 */
package com.restaurant.diandian.merchant.mvp.contract;

/**
 * Model that clears (frees) a table (clearTable).
 */
public interface ClearTableModel {
    void clearTable(int tableposkey, String token);

    void unsubscribe();

    interface ClearTableView {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
