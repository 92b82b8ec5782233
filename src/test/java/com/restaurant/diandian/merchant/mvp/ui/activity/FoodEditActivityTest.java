/*
 * Robolectric tests for the dish, spec and category editors. The validation tests run without a
 * login and read the latest toast, because those checks fire before any request. The other tests
 * log in and seed the in-process ShopServer through DishSupport. Two of them hold the server's
 * monitor so that requests stall until their screens are destroyed, then check that nothing is
 * drawn or toasted afterwards. The rest cover a refused token on the dish manager, reusing a
 * same-name dish's picture, editing and deleting a spec through result intents, and refusing to
 * delete a category that still holds dishes.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.bean.GetItemCategoryListResultBean;
import com.restaurant.diandian.merchant.bean.UserBean;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.server.ShopServer;
import com.restaurant.diandian.merchant.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the dish, spec and category editors check before anything is sent, a refused
 * token, and replies that come after an editor closed.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodEditActivityTest {
    /**
     * A fixed one-category list (key 5, enabled) parsed by Gson, enough for editors that only need
     * a category to tick without asking the server.
     */
    private static final GetItemCategoryListResultBean CATEGORIES = new Gson().fromJson(
            "{\"code\":100,\"results\":[{\"itemcategorykey\":5,\"name\":\"热菜\",\"orderNo\":\"1\",\"enable\":1}]}",
            GetItemCategoryListResultBean.class);

    /**
     * Fills an add-mode dish editor, taps save and returns the latest toast; each call builds a
     * fresh activity, so input from earlier cases does not carry over.
     */
    private static String saveDish(String name, String price, String unit, boolean category) {
        Intent intent = new Intent().putExtra("isAdd", true).putExtra("category", CATEGORIES);
        FoodEditActivity edit = Robolectric.buildActivity(FoodEditActivity.class, intent).setup().get();
        DishSupport.enter(edit, R.id.layout_name, name);
        DishSupport.enter(edit, R.id.layout_price, price);
        ((TextView) edit.findViewById(R.id.unitdanwei)).setText(unit);
        // Ticking the first category checkbox satisfies the category rule, while passing false
        // leaves no category chosen.
        if (category) {
            GridView grid = edit.findViewById(R.id.grid_view);
            ((CheckBox) grid.getAdapter().getView(0, null, grid)).performClick();
        }
        edit.findViewById(R.id.layout_save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aDishNeedsNamePriceUnitAndCategory() {
        // Each case breaks one rule and satisfies the others, so the toast names the rule that
        // failed.
        assertEquals("菜品名称不能为空", saveDish("", "10", "份", true));
        assertEquals("菜品价格不能为空", saveDish("汤", "", "份", true));
        assertEquals("商品单位不能为空", saveDish("汤", "10", "", true));
        assertEquals("归属分类不能为空", saveDish("汤", "10", "份", false));
    }

    @Test
    public void aDishTakesTheSameNamePictureOfAnother() throws Exception {
        TestSupport.login();
        int hot = DishSupport.addCategory("热菜");
        // Gives the existing dish a picture, so the editor has one to offer for the same name.
        DishSupport.addDish("米饭", "2", hot).thumb = "rice.jpg";
        // The category list is fetched from the gateway and passed through Gson into the bean type
        // the editor's intent carries, so it holds the real category key.
        GetItemCategoryListResultBean categories = new Gson().fromJson(new Gson().toJson(
                Network.getGatewayApi().getItemCategoryList(DishSupport.token()).toBlocking().first()),
                GetItemCategoryListResultBean.class);
        Intent intent = new Intent().putExtra("isAdd", true).putExtra("category", categories);
        FoodEditActivity edit = Robolectric.buildActivity(FoodEditActivity.class, intent).setup().get();
        DishSupport.enter(edit, R.id.layout_name, "米饭");
        DishSupport.enter(edit, R.id.layout_price, "3");
        ((TextView) edit.findViewById(R.id.unitdanwei)).setText("碗");
        GridView grid = edit.findViewById(R.id.grid_view);
        ((CheckBox) grid.getAdapter().getView(0, null, grid)).performClick();

        // Opening the picture chooser loads candidates asynchronously; exactly one is expected,
        // the picture of the existing 米饭 dish.
        edit.findViewById(R.id.layout_icon).performClick();
        ViewGroup pictures = ShadowDialog.getLatestDialog().findViewById(R.id.nine_gride);
        idleUntil(() -> pictures.getChildCount() == 1);
        pictures.getChildAt(0).performClick();
        edit.findViewById(R.id.layout_save).performClick();
        // The editor finishes once the save succeeds; the new dish then sits at index 1, after the
        // seeded one, and carries the copied thumb.
        idleUntil(edit::isFinishing);
        assertEquals("rice.jpg", DishSupport.data().items.get(1).thumb);
    }

    @Test
    public void aSpecIsEditedAndDeletedInTheDishEditor() {
        Intent intent = new Intent().putExtra("isAdd", true).putExtra("category", CATEGORIES);
        FoodEditActivity edit = Robolectric.buildActivity(FoodEditActivity.class, intent).setup().get();
        ListView specs = edit.findViewById(R.id.list_view_spec);
        edit.findViewById(R.id.layout_add_spec).performClick();
        // Spec editing is started for a result, so the test feeds each result back by hand instead
        // of running the child screen on its own.
        IntentForResult add = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(add.intent, Activity.RESULT_OK,
                new Intent().putExtra("name", "小份").putExtra("price", "12"));

        // Tapping the spec row starts an edit carrying the current values, which the spec screen
        // then shows.
        DishSupport.row(specs, 0).findViewById(R.id.layout).performClick();
        IntentForResult change = shadowOf(edit).getNextStartedActivityForResult();
        SpecEditActivity spec = Robolectric.buildActivity(SpecEditActivity.class, change.intent).setup().get();
        assertEquals("小份", ((TextView) spec.findViewById(R.id.tv_name)).getText().toString());
        DishSupport.enter(spec, R.id.layout_price, "15");
        spec.findViewById(R.id.layout_save).performClick();
        // The spec screen's own result code and intent are passed back, which changes the row's
        // price from 12 to 15.
        shadowOf(edit).receiveResult(change.intent, shadowOf(spec).getResultCode(), shadowOf(spec).getResultIntent());
        assertEquals("15", ((TextView) DishSupport.row(specs, 0).findViewById(R.id.tv_price)).getText().toString());

        DishSupport.row(specs, 0).findViewById(R.id.layout).performClick();
        IntentForResult remove = shadowOf(edit).getNextStartedActivityForResult();
        spec = Robolectric.buildActivity(SpecEditActivity.class, remove.intent).setup().get();
        // Deleting needs a confirmation; the result then carries a delete flag that makes the dish
        // editor drop the row, leaving zero rows.
        spec.findViewById(R.id.iv_delete).performClick();
        DishSupport.confirm();
        assertTrue(shadowOf(spec).getResultIntent().getBooleanExtra("delete", false));
        shadowOf(edit).receiveResult(remove.intent, shadowOf(spec).getResultCode(), shadowOf(spec).getResultIntent());
        assertEquals(0, specs.getAdapter().getCount());
    }

    @Test
    public void aCategoryOrderMustBeANonZeroNumber() {
        CategoryEditActivity edit = Robolectric.buildActivity(CategoryEditActivity.class,
                new Intent().putExtra("isAdd", true)).setup().get();
        DishSupport.enter(edit, R.id.layout_name, "凉菜");
        // Zero and non-numeric text fail different checks: "0" parses but is refused as zero,
        // while "二" fails to parse as a number.
        DishSupport.enter(edit, R.id.layout_order, "0");
        edit.findViewById(R.id.layout_save).performClick();
        assertEquals("分类排序不能为0", ShadowToast.getTextOfLatestToast());
        DishSupport.enter(edit, R.id.layout_order, "二");
        edit.findViewById(R.id.layout_save).performClick();
        assertEquals("分类排序数据格式错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedTokenShowsTheServersMessage() throws Exception {
        TestSupport.login();
        // The current user is rebuilt through a JSON tree, so only the token changes, to a value
        // the server does not know.
        JsonObject user = new Gson().toJsonTree(UserUtils.getCurrentUser()).getAsJsonObject();
        user.addProperty("token", "stale");
        UserUtils.setCurrentUser(new Gson().fromJson(user, UserBean.class));
        // Opening the dish manager sends a request with that token, and the test waits for the
        // server's refusal text.
        Robolectric.buildActivity(FoodManagerActivity.class).setup();
        idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void repliesThatComeAfterTheEditorClosedReachNothing() throws Exception {
        TestSupport.login();
        int hot = DishSupport.addCategory("热菜");
        DishSupport.addDish("米饭", "2", hot).thumb = "rice.jpg";
        GetItemCategoryListResultBean.ResultsEntity category = new Gson().fromJson(
                "{\"itemcategorykey\":" + hot + ",\"name\":\"热菜\",\"orderNo\":\"1\",\"enable\":1}",
                GetItemCategoryListResultBean.ResultsEntity.class);
        // Counts the toasts shown so far; no late reply may add to this count.
        int toasts = ShadowToast.shownToastCount();
        ViewGroup pictures;
        synchronized (ShopServer.get()) { // each request waits at the server until its screen is closed
            // Both screens are built, used and destroyed inside the block, so their rename and
            // picture requests are answered only after destruction.
            ActivityController<CategoryEditActivity> rename = Robolectric.buildActivity(CategoryEditActivity.class,
                    new Intent().putExtra("isAdd", false).putExtra("data", category)).setup();
            DishSupport.enter(rename.get(), R.id.layout_name, "热炒");
            rename.get().findViewById(R.id.layout_save).performClick();
            rename.pause().stop().destroy();

            ActivityController<FoodEditActivity> dish = Robolectric.buildActivity(FoodEditActivity.class,
                    new Intent().putExtra("isAdd", true).putExtra("category", CATEGORIES)).setup();
            DishSupport.enter(dish.get(), R.id.layout_name, "米饭");
            dish.get().findViewById(R.id.layout_icon).performClick();
            // Keeps the chooser dialog's grid to check later that the late picture list never
            // fills it.
            pictures = ShadowDialog.getLatestDialog().findViewById(R.id.nine_gride);
            dish.pause().stop().destroy();
        }
        // After the monitor is released, 500 ms of idling lets the stalled replies land; an empty
        // grid and an unchanged toast count show that they were dropped.
        TestSupport.idleFor(500);
        assertEquals(0, pictures.getChildCount());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aCategoryStillHoldingDishesIsNotDeleted() throws Exception {
        TestSupport.login();
        int hot = DishSupport.addCategory("热菜");
        // A dish filed under the category makes the server refuse to delete it.
        DishSupport.addDish("酸辣汤", "8", hot);
        GetItemCategoryListResultBean.ResultsEntity category = new Gson().fromJson(
                "{\"itemcategorykey\":" + hot + ",\"name\":\"热菜\",\"orderNo\":\"1\",\"enable\":1}",
                GetItemCategoryListResultBean.ResultsEntity.class);
        CategoryEditActivity edit = Robolectric.buildActivity(CategoryEditActivity.class,
                new Intent().putExtra("isAdd", false).putExtra("data", category)).setup().get();
        edit.findViewById(R.id.tv_delete).performClick();
        // Confirms the delete dialog; the refusal is toasted, the editor stays open and the server
        // still has its one category.
        DishSupport.confirm();
        idleUntil(() -> "该分类下还有菜品，不能删除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertEquals(1, DishSupport.data().categories.size());
    }
}
