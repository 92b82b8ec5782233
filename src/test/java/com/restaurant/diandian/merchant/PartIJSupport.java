package com.restaurant.diandian.merchant;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.UserBean;
import com.restaurant.diandian.merchant.mvp.ui.activity.MainActivity;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.server.ShopServer;
import com.restaurant.diandian.merchant.utils.CryptoUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Parts I/J test helpers: log the manager in (until TestSupport lands), wait for replies, open a tab.
 */
public class PartIJSupport {

    /**
     * Starts and resets the server, takes the given powers from the manager's post, logs "admin" in
     * through the login endpoint and stores the user.
     */
    public static UserBean login(String... withoutPowers) throws Exception {
        ShopServer.start();
        ShopServer.get().reset();
        for (String code : withoutPowers) ShopServer.get().data.posts.forEach(p -> p.powerCodes.remove(code));
        UserUtils.setCurrentUser(null);
        JsonObject json = Network.getGatewayApi().login("admin", CryptoUtils.encrypt("123456", 16), "10001")
                .toBlocking().first();
        UserBean user = new Gson().fromJson(json, UserBean.class);
        UserUtils.setCurrentUser(user);
        return user;
    }

    /** Idles the main looper until the condition holds (at most about 5 s). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The main screen as the start opens it for a logged-in user, with one tab clicked. */
    public static MainActivity openTab(int tabId) {
        return mainWithTab(tabId).get();
    }

    public static ActivityController<MainActivity> mainWithTab(int tabId) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) controller.get().findViewById(tabId)).performClick();
        shadowOf(getMainLooper()).idle();
        return controller;
    }
}
