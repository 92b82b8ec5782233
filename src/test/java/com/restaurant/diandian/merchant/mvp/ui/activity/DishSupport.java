/*
 * Helpers for the dish and category tests that press dialog buttons, build list rows and create
 * categories and dishes by calling the gateway API, then read the results back from the in-process
 * ShopServer data. Every helper that sends a request reads the current user's token, so a test
 * must log in before using addCategory, addDish or token. Lookups go straight to the server's
 * lists, so what they return is the server's stored record.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.restaurant.diandian.merchant.AdminSupport;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.server.ShopServer;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.utils.UserUtils;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared steps of the dish and category tests: confirm dialogs, read rows, make categories and dishes through
 * the server's own endpoints.
 */
final class DishSupport {
    private DishSupport() {
    }

    static String token() {
        return UserUtils.getCurrentUser().getToken();
    }

    /** Presses OK on the dialog on top, as the user would. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the test sees the dialog's
        // effect before its next assertion.
        shadowOf(getMainLooper()).idle();
    }

    /** Taps a field's row and answers the one-field editor (ModifyInfoActivity) it opens with value. */
    static void enter(Activity a, int layout, String value) {
        // The click opens the one-field editor, and answerInfo then fills it in and returns the
        // value to a.
        a.findViewById(layout).performClick();
        AdminSupport.answerInfo(a, value);
    }

    static View row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row, so this works even when
        // the list was never laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static ShopData data() {
        return ShopServer.get().data;
    }

    static int addCategory(String name) {
        // toBlocking().first() waits for the reply, so the category is already stored when the
        // next line reads it.
        Network.getGatewayApi().addItemCategory(name, "1", 1, token()).toBlocking().first();
        // The new category is taken to be the last entry in the server's list, and its key is read
        // from there.
        return data().categories.get(data().categories.size() - 1).itemcategorykey;
    }

    static ShopData.Item addDish(String name, String price, int category) {
        // The price goes in as discountPrice, and the other fields are fixed to a plain enabled
        // dish sold by the portion.
        Map<String, String> p = new HashMap<>();
        p.put("itemcategorykey", String.valueOf(category));
        p.put("token", token());
        p.put("name", name);
        p.put("introduce", "");
        p.put("discountPrice", price);
        p.put("state", "1");
        p.put("isStandard", "0");
        p.put("unit", "份");
        p.put("selebyunit", "0");
        p.put("minnum", "1");
        Network.getGatewayApi().saveItem(p).toBlocking().first();
        // The dish is found by name, so with duplicate names the earlier one is returned.
        return item(name);
    }

    static ShopData.Item item(String name) {
        for (ShopData.Item i : data().items) {
            if (i.name.equals(name)) {
                return i;
            }
        }
        // Null when no dish has that name.
        return null;
    }
}
