/*
 * Loads data from a URL with a token, giving its view an untyped map or an error message.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import java.util.Map;

public interface KeyValueContract {
    void load(String url, String token);

    void unsubscribe();

    interface KeyValueView {
        void showError(String msg);

        void showData(Map data);
    }
}
