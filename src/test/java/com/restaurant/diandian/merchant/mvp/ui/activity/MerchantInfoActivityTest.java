/*
 * Tests the merchant info screen opened from the main screen's merchant tab. Edits go through
 * their own screens or dialogs: the shop name through ModifyInfoActivity, the icon from the
 * gallery or the camera. The test hands each result back by hand, and save writes them to the shop
 * data. The main activity is paused while the info screen is up and resumed afterwards, so that
 * its tab shows the saved name. Without the shop settings power the save control is hidden.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static com.restaurant.diandian.merchant.MainTabSupport.loginWithout;
import static com.restaurant.diandian.merchant.TestSupport.login;
import static com.restaurant.diandian.merchant.MainTabSupport.mainWithTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MerchantInfoActivityTest {

    @Test
    public void editNameAndIconThenSaveAndTheTabShowsThem() throws Exception {
        login();
        // The controller is kept so the main activity can be paused and later resumed around the
        // info screen.
        ActivityController<MainActivity> mainController = mainWithTab(R.id.rb_merchant);
        final MainActivity main = mainController.get();
        final TextView tabName = main.findViewById(R.id.tv_account_name);
        // The tab's account name loads after setup; the test waits for it before tapping into the
        // account screen.
        idleUntil(() -> tabName.getText().length() > 0);
        main.findViewById(R.id.layout_account).performClick();
        mainController.pause();
        MerchantInfoActivity info = Robolectric.buildActivity(MerchantInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The contact phone shown must be the one in the server's shop data.
        assertEquals(ShopServer.get().data.shop.phone, ((TextView) info.findViewById(R.id.tv_contact_phone)).getText().toString());

        // the name through the one-field editor
        info.findViewById(R.id.layout_shop_name).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        ModifyInfoActivity modify = Robolectric.buildActivity(ModifyInfoActivity.class, edit).setup().get();
        ((EditText) modify.findViewById(R.id.et_content)).setText("新味道餐厅");
        modify.findViewById(R.id.btn_save).performClick();
        // The editor's result intent carries the new name; once it is handed back, the info screen
        // shows the name before anything is saved.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        assertEquals("新味道餐厅", ((TextView) info.findViewById(R.id.tv_shop_name)).getText().toString());

        // an icon from the gallery
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The icon picker needs mounted external storage and the storage permission before it will
        // go on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(info.getExternalFilesDir(null), "shop.jpg");
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFE64A19);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Item 1 of the icon dialog is the gallery choice; the camera test uses item 0.
        info.findViewById(R.id.layout_icon).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(info).getNextStartedActivity();
        // The gallery reply is the JPEG's file Uri.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        info.findViewById(R.id.layout_save).performClick();
        // Save uploads the icon and the name, then finishes; the shop data is read only after
        // that.
        idleUntil(info::isFinishing);
        ShopData.Shop shop = ShopServer.get().data.shop;
        assertEquals("新味道餐厅", shop.name);
        // The stored thumb starts with "img", so the upload's returned name replaced the old
        // value.
        assertTrue(shop.thumb.startsWith("img"));

        // Resuming the main activity makes the tab re-read the shop, so it shows the saved name.
        mainController.resume();
        idleUntil(() -> "新味道餐厅".equals(tabName.getText().toString()));
        assertEquals("新味道餐厅", tabName.getText().toString());
    }

    @Test
    public void withoutShopSettingsPowerThereIsNoSave() throws Exception {
        // The login leaves out the "fd_cantingshezhi" power, and with it the save control must be
        // GONE.
        loginWithout("fd_cantingshezhi");
        MainActivity main = mainWithTab(R.id.rb_merchant).get();
        idleUntil(() -> ((TextView) main.findViewById(R.id.tv_account_name)).getText().length() > 0);
        main.findViewById(R.id.layout_account).performClick();
        MerchantInfoActivity info = Robolectric.buildActivity(MerchantInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, info.findViewById(R.id.layout_save).getVisibility());
    }

    @Test
    public void anIconFromTheCameraIsUploadedOnSave() throws Exception {
        login();
        MainActivity main = mainWithTab(R.id.rb_merchant).get();
        idleUntil(() -> ((TextView) main.findViewById(R.id.tv_account_name)).getText().length() > 0);
        main.findViewById(R.id.layout_account).performClick();
        MerchantInfoActivity info = Robolectric.buildActivity(MerchantInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.findViewById(R.id.layout_icon).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The camera intent asks for its photo at a content Uri passed in EXTRA_OUTPUT.
        Intent camera = shadowOf(info).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // the camera writes its photo where it was asked to
        File photo = new File(info.getExternalFilesDir(null), "DianDianMerchant/Camera/" + output.getLastPathSegment());
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is null, as from a camera that wrote straight to the output Uri; the
        // screen must still pick the photo up.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        info.findViewById(R.id.layout_save).performClick();
        idleUntil(info::isFinishing);
        assertTrue(ShopServer.get().data.shop.thumb.startsWith("img"));
    }
}
