/*
 * Robolectric tests for the dish and category management screens, run end to end against the shop
 * data that data() and item() read back. Each test logs in and creates a "热菜" category first, then
 * opens FoodManagerActivity and waits until its category list matches that data. Robolectric does
 * not launch the child screens (FoodEditActivity, SpecEditActivity, CategoryEditActivity) by
 * itself. Each test takes the start-for-result intent the parent recorded, builds the child from
 * it, and hands the child's result back with receiveResult. That handed-back result is what makes
 * the manager reload its lists, so every assertion on a list comes after it.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static com.restaurant.diandian.merchant.mvp.ui.activity.DishSupport.addCategory;
import static com.restaurant.diandian.merchant.mvp.ui.activity.DishSupport.addDish;
import static com.restaurant.diandian.merchant.mvp.ui.activity.DishSupport.data;
import static com.restaurant.diandian.merchant.mvp.ui.activity.DishSupport.enter;
import static com.restaurant.diandian.merchant.mvp.ui.activity.DishSupport.item;
import static com.restaurant.diandian.merchant.mvp.ui.activity.DishSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.utils.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class FoodManagerActivityTest {
    /**
     * Key of the "热菜" category created in setUp; dishes are filed under it, and the add test
     * expects a new dish's first category key to equal it.
     */
    private int hot;

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
        hot = addCategory("热菜");
    }

    /**
     * The category list fills in after setup returns, so this waits until its row count equals the
     * number of categories in the shop data; asserting straight away could see an empty list.
     */
    private FoodManagerActivity openManager() throws Exception {
        FoodManagerActivity manager = Robolectric.buildActivity(FoodManagerActivity.class).setup().get();
        ListView categories = manager.findViewById(R.id.list_view_category);
        idleUntil(() -> categories.getCount() == data().categories.size());
        return manager;
    }

    /**
     * Builds the activity from an intent a parent recorded and takes it through setup, so that it
     * is created, started and resumed before the test touches its views.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void text(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * Two dishes sit in different categories, so the dish list shows one row, that of the first
     * category. The op label reads "沽清" while the dish is on sale. One tap turns it to "上架" and
     * state 2, a second tap brings back state 1. Picking the second category then lists only
     * "拍黄瓜".
     */
    @Test
    public void switchesADishBetweenOnSaleAndSoldOutAndListsEachCategorysDishes() throws Exception {
        addDish("宫保鸡丁", "20", hot);
        addDish("拍黄瓜", "12", addCategory("凉菜"));
        FoodManagerActivity manager = openManager();
        ListView foods = manager.findViewById(R.id.list_view_food);
        idleUntil(() -> foods.getCount() == 1);
        assertEquals("沽清", ((TextView) row(foods, 0).findViewById(R.id.tv_op)).getText().toString());

        row(foods, 0).findViewById(R.id.layout_op).performClick();
        idleUntil(() -> "上架".equals(((TextView) row(foods, 0).findViewById(R.id.tv_op)).getText().toString()));
        assertEquals(2, item("宫保鸡丁").state);

        row(foods, 0).findViewById(R.id.layout_op).performClick();
        idleUntil(() -> item("宫保鸡丁").state == 1);

        ((ListView) manager.findViewById(R.id.list_view_category)).performItemClick(null, 1, 1);
        // Both categories hold one dish each, so the row count cannot show the switch; the test
        // waits for the row's name to change instead.
        idleUntil(() -> "拍黄瓜".equals(((TextView) row(foods, 0).findViewById(R.id.tv_name)).getText().toString()));
        assertEquals(1, foods.getCount());
    }

    /**
     * Walks the whole add flow: dish fields, a spec from its own screen, a gallery picture passed
     * through the crop screen, and save. It then checks the stored dish, that its picture can be
     * fetched, and the manager's refreshed list.
     */
    @Test
    public void addsADishWithASpecAndAPictureFromTheGallery() throws Exception {
        FoodManagerActivity manager = openManager();
        manager.findViewById(R.id.btn_add_food).performClick();
        IntentForResult toEdit = shadowOf(manager).getNextStartedActivityForResult();
        FoodEditActivity edit = start(FoodEditActivity.class, toEdit.intent);
        enter(edit, R.id.layout_name, "鱼香肉丝");
        enter(edit, R.id.layout_price, "28");
        text(edit, R.id.unitdanwei, "盘");
        // Ticks the first checkbox in the grid; the only category in this test is hot, which the
        // later categoryKeys assertion expects.
        GridView grid = edit.findViewById(R.id.grid_view);
        ((CheckBox) grid.getAdapter().getView(0, null, grid)).performClick();

        edit.findViewById(R.id.layout_add_spec).performClick();
        IntentForResult toSpec = shadowOf(edit).getNextStartedActivityForResult();
        SpecEditActivity spec = start(SpecEditActivity.class, toSpec.intent);
        enter(spec, R.id.layout_name, "大份");
        enter(spec, R.id.layout_price, "38");
        spec.findViewById(R.id.layout_save).performClick();
        // The spec screen's result code and intent are handed to the edit screen, which is how the
        // new spec reaches it before the save.
        shadowOf(edit).receiveResult(toSpec.intent, shadowOf(spec).getResultCode(), shadowOf(spec).getResultIntent());

        // The gallery hands back a picture, then the crop screen writes its output.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        edit.findViewById(R.id.layout_icon).performClick();
        // The icon tap opens a dialog; tv_selpic is the gallery choice, after which the edit
        // screen starts an activity for result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_selpic).performClick();
        IntentForResult toGallery = shadowOf(edit).getNextStartedActivityForResult();
        // The picked picture is written into the app's external files directory and returned as a
        // file Uri, as a gallery reply would carry it.
        File picked = new File(edit.getExternalFilesDir(null), "dish.jpg");
        writeJpeg(picked);
        shadowOf(edit).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Receiving the gallery result makes the edit screen start a crop. The test writes a JPEG
        // at the path in the crop intent's "output" extra and then reports RESULT_OK with an empty
        // intent.
        IntentForResult toCrop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", toCrop.intent.getAction());
        writeJpeg(new File(((Uri) toCrop.intent.getParcelableExtra("output")).getPath()));
        shadowOf(edit).receiveResult(toCrop.intent, Activity.RESULT_OK, new Intent());

        edit.findViewById(R.id.layout_save).performClick();
        // Saving finishes the screen only after the save completes, so the stored dish is read
        // only once isFinishing turns true.
        idleUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        ShopData.Item dish = item("鱼香肉丝");
        // The price entered as "28" is stored as discountPrice 28.0, compared within 0.001.
        assertEquals(28, dish.discountPrice, 0.001);
        assertEquals("盘", dish.unit);
        assertEquals(hot, (int) dish.categoryKeys.get(0));
        assertEquals("大份", dish.standards.get(0).standardname);
        // ToastUtils.getImageUrl turns the stored thumb into a URL; reading at least one byte from
        // it shows the uploaded picture is served.
        try (InputStream served = new URL(ToastUtils.getImageUrl(dish.thumb)).openStream()) {
            assertTrue(served.read() >= 0);
        }

        shadowOf(manager).receiveResult(toEdit.intent, Activity.RESULT_OK, new Intent());
        ListView foods = manager.findViewById(R.id.list_view_food);
        idleUntil(() -> foods.getCount() == 1);
        assertEquals("鱼香肉丝", ((TextView) row(foods, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * Opens an existing dish for editing by tapping its row, changes the price from 20 to 22, then
     * opens it again and deletes it through the confirm dialog.
     */
    @Test
    public void editsThenDeletesADish() throws Exception {
        addDish("宫保鸡丁", "20", hot);
        FoodManagerActivity manager = openManager();
        ListView foods = manager.findViewById(R.id.list_view_food);
        idleUntil(() -> foods.getCount() == 1);

        row(foods, 0).findViewById(R.id.layout_total).performClick();
        IntentForResult toEdit = shadowOf(manager).getNextStartedActivityForResult();
        FoodEditActivity edit = start(FoodEditActivity.class, toEdit.intent);
        assertEquals("宫保鸡丁", ((TextView) edit.findViewById(R.id.tv_name)).getText().toString());
        enter(edit, R.id.layout_price, "22");
        edit.findViewById(R.id.layout_save).performClick();
        idleUntil(edit::isFinishing);
        assertEquals(22, item("宫保鸡丁").discountPrice, 0.001);
        // Still one item after the save, so editing changed the dish in place and did not add a
        // copy.
        assertEquals(1, data().items.size());
        shadowOf(manager).receiveResult(toEdit.intent, Activity.RESULT_OK, new Intent());
        // Only the start of the money text is checked, so any formatting after "22" still matches.
        idleUntil(() -> ((TextView) row(foods, 0).findViewById(R.id.tv_money)).getText().toString().startsWith("22"));

        row(foods, 0).findViewById(R.id.layout_total).performClick();
        toEdit = shadowOf(manager).getNextStartedActivityForResult();
        FoodEditActivity delete = start(FoodEditActivity.class, toEdit.intent);
        delete.findViewById(R.id.tv_delete).performClick();
        // The delete tap asks for confirmation; DishSupport.confirm answers it, and without it the
        // screen would never finish.
        DishSupport.confirm();
        idleUntil(delete::isFinishing);
        assertNull(item("宫保鸡丁"));
        shadowOf(manager).receiveResult(toEdit.intent, Activity.RESULT_OK, new Intent());
        idleUntil(() -> foods.getCount() == 0);
    }

    /**
     * Adds "凉菜" with order 2, renames it to "冷菜", then deletes it, checking the shop data after
     * each save and the category list after each result is handed back.
     */
    @Test
    public void addsEditsAndDeletesACategory() throws Exception {
        FoodManagerActivity manager = openManager();
        ListView categories = manager.findViewById(R.id.list_view_category);

        manager.findViewById(R.id.btn_add_category).performClick();
        IntentForResult toCategory = shadowOf(manager).getNextStartedActivityForResult();
        CategoryEditActivity add = start(CategoryEditActivity.class, toCategory.intent);
        enter(add, R.id.layout_name, "凉菜");
        enter(add, R.id.layout_order, "2");
        add.findViewById(R.id.layout_save).performClick();
        idleUntil(add::isFinishing);
        assertEquals(2, data().categories.size());
        shadowOf(manager).receiveResult(toCategory.intent, Activity.RESULT_OK, new Intent());
        idleUntil(() -> categories.getCount() == 2);

        // btn_edit_category edits the selected category, so the new category at position 1 is
        // selected first; it stays selected for the delete further down.
        categories.performItemClick(null, 1, 1);
        manager.findViewById(R.id.btn_edit_category).performClick();
        toCategory = shadowOf(manager).getNextStartedActivityForResult();
        CategoryEditActivity edit = start(CategoryEditActivity.class, toCategory.intent);
        assertEquals("凉菜", ((TextView) edit.findViewById(R.id.tv_name)).getText().toString());
        enter(edit, R.id.layout_name, "冷菜");
        edit.findViewById(R.id.layout_save).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("冷菜", data().categories.get(1).name);
        shadowOf(manager).receiveResult(toCategory.intent, Activity.RESULT_OK, new Intent());
        // Items of the category list are the names themselves, so the row at position 1 is
        // compared with the string directly.
        idleUntil(() -> "冷菜".equals(categories.getItemAtPosition(1)));

        manager.findViewById(R.id.btn_edit_category).performClick();
        toCategory = shadowOf(manager).getNextStartedActivityForResult();
        CategoryEditActivity delete = start(CategoryEditActivity.class, toCategory.intent);
        delete.findViewById(R.id.tv_delete).performClick();
        DishSupport.confirm();
        idleUntil(delete::isFinishing);
        assertEquals(1, data().categories.size());
        shadowOf(manager).receiveResult(toCategory.intent, Activity.RESULT_OK, new Intent());
        idleUntil(() -> categories.getCount() == 1);
    }

    /**
     * Writes a 40x30 solid-colour bitmap as JPEG at quality 90. The parent directories are made
     * first because the crop output path may point into a directory that does not exist yet.
     */
    private static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFE64A19);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertNotNull(file);
    }
}
