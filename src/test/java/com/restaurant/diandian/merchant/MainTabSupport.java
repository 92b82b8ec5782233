/*
 * Test steps for the main screen: logging the manager in with some powers taken from every post,
 * filling today's sales, and opening the main screen on one tab.
 */
package com.restaurant.diandian.merchant;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;

import com.restaurant.diandian.merchant.bean.UserBean;
import com.restaurant.diandian.merchant.mvp.ui.activity.MainActivity;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * Test steps beside TestSupport: a manager whose post lacks some powers, the main screen
 * on one tab.
 */
public class MainTabSupport {

    /** Like TestSupport.login(), after taking the given powers from the manager's post. */
    public static UserBean loginWithout(String... powers) throws Exception {
        return TestSupport.login(data -> {
            // Each listed code is removed from every post, so no post keeps it.
            for (String code : powers) data.posts.forEach(p -> p.powerCodes.remove(code));
        });
    }

    /**
     * Today's sales, as customers make them: a dish and a table in the shop's state, then a dine-in
     * order paid online (2 x 28) and a takeout order (1 x 28) through the stand-in's customer entry.
     */
    public static void sales() {
        ShopServer server = ShopServer.get();
        ShopData.Item dish = new ShopData.Item();
        dish.itemkey = 501;
        dish.name = "宫保鸡丁";
        dish.discountPrice = 28;
        server.data.items.add(dish);
        ShopData.Table table = new ShopData.Table();
        table.tableposkey = 601;
        table.tableNo = "1";
        server.data.tables.add(table);
        // Two of dish 501 at table 601 come to 56, paid online. The takeout below adds 28, for 84
        // in all.
        server.placeDineInOrder(601, Collections.singletonMap(501, 2), true);
        server.placeTakeoutOrder(Collections.singletonMap(501, 1), "李先生", "13800000000", "人民路1号", "");
    }

    /** The main screen as the start opens it for a logged-in user, with one tab clicked. */
    public static ActivityController<MainActivity> mainWithTab(int tabId) {
        // setup() creates, starts and resumes the screen before the tab is clicked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) controller.get().findViewById(tabId)).performClick();
        // Idles so the tab switch has finished before the controller is returned.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    public static MainActivity openTab(int tabId) {
        // Same as mainWithTab but returns the screen instead of its controller.
        return mainWithTab(tabId).get();
    }
}
