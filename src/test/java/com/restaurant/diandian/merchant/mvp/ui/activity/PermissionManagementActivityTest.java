/*
 * Opens the permission settings from the merchant tab. It checks that the three switches start
 * from the server's shop flags, saves changed switches back as 1 or 0, and opens the same intent
 * again to show the saved values are read back.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.MainTabSupport.openTab;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static com.restaurant.diandian.merchant.TestSupport.login;
import static com.restaurant.diandian.merchant.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagementActivityTest {

    /**
     * A visible save row means the settings have loaded, so the switches reflect the server before
     * anything is read.
     */
    private PermissionManagementActivity open(Intent intent) throws Exception {
        PermissionManagementActivity a = Robolectric.buildActivity(PermissionManagementActivity.class, intent).setup().get();
        idleUntil(() -> a.findViewById(R.id.layout_save).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void switchesAreReadSavedAndShownAgain() throws Exception {
        login();
        openTab(R.id.rb_merchant).findViewById(R.id.layout_permission_management).performClick();
        // The same intent is kept so the second open starts exactly like the first.
        Intent intent = nextStarted();
        PermissionManagementActivity a = open(intent);
        Switch lock = a.findViewById(R.id.switch_open);
        Switch position = a.findViewById(R.id.switch_position);
        Switch pay = a.findViewById(R.id.switch_online_pay);
        assertFalse(lock.isChecked());
        assertFalse(position.isChecked());
        // The starting values come from the server's shop record: lock off, position off, online
        // pay on.
        assertTrue(pay.isChecked());

        lock.setChecked(true);
        pay.setChecked(false);
        a.findViewById(R.id.layout_save).performClick();
        idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        ShopData.Shop shop = ShopServer.get().data.shop;
        // Each switch is stored as 1 or 0. The position switch was not touched and stays 0.
        assertEquals(1, shop.islocktable);
        assertEquals(0, shop.isposition);
        assertEquals(0, shop.ispayonline);

        // The new instance reads from the server again, so checked switches here prove the save
        // took effect.
        PermissionManagementActivity again = open(intent);
        assertTrue(((Switch) again.findViewById(R.id.switch_open)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.switch_online_pay)).isChecked());
    }
}
