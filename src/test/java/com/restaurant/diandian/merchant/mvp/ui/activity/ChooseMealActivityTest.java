/*
 * Drives ChooseMealActivity as a waiter ordering for table 3. login(shopType) resets ShopServer,
 * writes a two-category menu and table 3, then logs in. The menu holds a plain dish, a sold-out
 * dish, a rice dish with two specs and a fish sold by weight. tableIntent hands table 3 over the
 * way the table screens do, and open returns once the categories have loaded. The tests cover the
 * menu and pinyin search, cart totals from plus, minus, typed counts, specs and weights, and odd
 * count input. They also check that a dish remark reaches the submitted order and that an empty
 * cart is refused. The static helpers are package-visible so that other screen tests can reuse
 * them.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.restaurant.diandian.merchant.PrinterSupport;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.bean.GetEnableTablePosListResultBean;
import com.restaurant.diandian.merchant.bean.MealBean;
import com.restaurant.diandian.merchant.bean.UserBean;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;
import com.restaurant.diandian.merchant.utils.CryptoUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The menu and the cart (ChooseMealActivity), as a waiter orders for table 3. */
@RunWith(RobolectricTestRunner.class)
public class ChooseMealActivityTest {

    /**
     * The screen of the current test, set through open.
     */
    private ChooseMealActivity activity;

    /** Logs in as a shop of the given type (1 table service, 2 fast food, 3 self-service) with a small menu. */
    static ShopServer login(int shopType) throws Exception {
        // server() runs first, so the menu below is written into freshly reset data.
        ShopServer server = TestSupport.server();
        ShopData d = server.data;
        d.shop.shopTypeKey = shopType;
        category(d, 5, "热菜");
        category(d, 6, "凉菜");
        item(d, 101, "宫保鸡丁", 20, 5);
        // State 2 makes 鱼香肉丝 the sold-out dish that the menu test expects in row 1.
        item(d, 102, "鱼香肉丝", 18, 5).state = 2;
        ShopData.Item rice = item(d, 103, "米饭", 2, 5);
        // isStandard 1 with two specs makes the rice open a spec chooser. The spec prices are the
        // strings "3" and "2", and the list price is 2.
        rice.isStandard = 1;
        rice.standards.add(spec("11", "大碗", "3"));
        rice.standards.add(spec("12", "小碗", "2"));
        ShopData.Item fish = item(d, 104, "活鱼", 30, 6);
        // selebyunit "1" with unit 斤 makes the fish ask for a weight when added, priced at 30 per
        // unit.
        fish.selebyunit = "1";
        fish.unit = "斤";
        ShopData.Table t = new ShopData.Table();
        // Key 3 matches the tableposkey in tableIntent. The table has no guests until seatTable3
        // runs.
        t.tableposkey = 3;
        t.tableNo = "3";
        d.tables.add(t);
        // The same gateway login as TestSupport.login, done by hand here so it comes after the
        // whole menu is written.
        UserUtils.setCurrentUser(new Gson().fromJson(Network.getGatewayApi().login(TestSupport.ACCOUNT,
                CryptoUtils.encrypt(TestSupport.PASSWORD, 16), TestSupport.SHOP_CODE).toBlocking().first(), UserBean.class));
        return server;
    }

    private static void category(ShopData d, int key, String name) {
        ShopData.Category c = new ShopData.Category();
        c.itemcategorykey = key;
        c.name = name;
        d.categories.add(c);
    }

    private static ShopData.Item item(ShopData d, int key, String name, double price, int category) {
        ShopData.Item it = new ShopData.Item();
        it.itemkey = key;
        it.name = name;
        it.discountPrice = price;
        // Each dish is put into exactly one category by key, which decides the list it appears in.
        it.categoryKeys.add(category);
        d.items.add(it);
        return it;
    }

    private static ShopData.Spec spec(String key, String name, String price) {
        ShopData.Spec s = new ShopData.Spec();
        s.standardkey = key;
        s.standardname = name;
        s.sprice = price;
        return s;
    }

    /** Table 3 as the table screens hand it over (extra "data"). */
    static Intent tableIntent() {
        // Gson's fromJson reads leniently, so the unquoted names and single quotes parse. State 2
        // is carried over as the table screens send it.
        return new Intent().putExtra("data", new Gson().fromJson("{tableposkey:3,isRoom:0,tableNo:'3',state:2}",
                GetEnableTablePosListResultBean.ResultsEntity.class));
    }

    static ChooseMealActivity open(Intent intent) throws Exception {
        ChooseMealActivity a = Robolectric.buildActivity(ChooseMealActivity.class, intent).setup().get();
        ListView categories = a.findViewById(R.id.list_view_category);
        // The menu comes from the server, so the test waits until the category list has rows.
        TestSupport.idleUntil(() -> categories.getAdapter().getCount() > 0);
        return a;
    }

    /** The row of the dish list at a position, bound by its adapter. */
    static View row(ChooseMealActivity a, int position) {
        ListView foods = a.findViewById(R.id.list_view_food);
        // Binds a new row view on each call, with the adapter's listeners. Its contents reflect
        // the adapter at bind time, so tests fetch a row again after changes.
        return foods.getAdapter().getView(position, null, foods);
    }

    static void click(View row, int id) {
        row.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static String text(ChooseMealActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Table 3 seated with 2 guests, so its tableware (2.00 a guest) goes with the order. */
    static void seatTable3() {
        // Index 0 is table 3, the only table login adds.
        ShopData.Table t = ShopServer.get().data.tables.get(0);
        t.open = true;
        // peoples is a string. With 2 guests the cart opens with 2 × 2.00 = 4.00 of tableware.
        t.peoples = "2";
    }

    @Before
    public void setUp() throws Exception {
        login(1);
    }

    @Test
    public void theMenuShowsCategoriesDishesSoldOutDishesTheTablewareAndFindsByPinyin() throws Exception {
        seatTable3();
        activity = open(tableIntent());
        assertEquals("3号桌", text(activity, R.id.tv_title));
        // Two categories. The dish list starts on the first one, with dishes 101, 102 and 103.
        assertEquals(2, ((ListView) activity.findViewById(R.id.list_view_category)).getAdapter().getCount());
        ListView foods = activity.findViewById(R.id.list_view_food);
        assertEquals(3, foods.getAdapter().getCount());
        View soldOut = row(activity, 1);
        shadowOf(getMainLooper()).idle();
        assertEquals("鱼香肉丝", ((TextView) soldOut.findViewById(R.id.tv_name)).getText().toString());
        // A sold-out row shows the clear icon and hides the add button.
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.iv_clear).getVisibility());
        assertEquals(View.GONE, soldOut.findViewById(R.id.iv_add).getVisibility());
        // the tableware of the 2 guests (2.00 each) is in the cart, not counted as a dish
        TestSupport.idleUntil(() -> text(activity, R.id.tv_total_money).equals("4.00"));
        assertEquals("4.00", text(activity, R.id.tv_total_money));
        assertEquals("0", text(activity, R.id.tv_total_num));

        ((EditText) activity.findViewById(R.id.edit_query)).setText("hy");
        // "hy" matches 活鱼 by pinyin initials. Moving the looper clock 600 ms lets a delayed search
        // run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // The search spans all categories, since the fish sits in the second one.
        assertEquals(1, foods.getAdapter().getCount());
        assertEquals("活鱼", ((TextView) row(activity, 0).findViewById(R.id.tv_name)).getText().toString());
        // The delete button is looked up from the content root because it lies outside the row
        // views.
        click(activity.findViewById(android.R.id.content), R.id.btn_delete_input);
        assertEquals(3, foods.getAdapter().getCount());
    }

    @Test
    public void theCartTakesPlusMinusTypedCountsSpecsAndWeighedDishesAndEmpties() throws Exception {
        seatTable3();
        activity = open(tableIntent());
        TestSupport.idleUntil(() -> text(activity, R.id.tv_total_money).equals("4.00"));
        View chicken = row(activity, 0);
        click(chicken, R.id.iv_add);
        click(chicken, R.id.iv_add);
        // Two pluses and a minus leave 1 × 20, plus the 4.00 of tableware, for 24.00.
        click(chicken, R.id.iv_minus);
        assertEquals("24.00", text(activity, R.id.tv_total_money));
        EditText count = chicken.findViewById(R.id.tv_number);
        count.setText("3");
        // The typed count takes effect on the Done action: 3 × 20 + 4 = 64.00.
        count.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(getMainLooper()).idle();
        assertEquals("64.00", text(activity, R.id.tv_total_money));

        click(row(activity, 2), R.id.layout_choose_spec);
        Dialog spec = ShadowDialog.getLatestDialog();
        RadioGroup specs = spec.findViewById(R.id.gadiogroup);
        assertEquals(2, specs.getChildCount());
        // The second spec, 小碗 at 2, raises the total from 64 to 66.00.
        specs.getChildAt(1).performClick();
        spec.findViewById(R.id.negativeButton).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("66.00", text(activity, R.id.tv_total_money));

        ListView categories = activity.findViewById(R.id.list_view_category);
        // Switches to category 6, where the fish is row 0.
        categories.performItemClick(null, 1, 1);
        click(row(activity, 0), R.id.iv_add);
        Dialog weigh = ShadowDialog.getLatestDialog();
        ((EditText) weigh.findViewById(R.id.diannumiv)).setText("1.5");
        ((EditText) weigh.findViewById(R.id.zuofatv)).setText("清蒸");
        weigh.findViewById(R.id.negativeButton).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("111.00", text(activity, R.id.tv_total_money));
        // Three dish lines; the tableware is not counted.
        assertEquals("3", text(activity, R.id.tv_total_num));

        activity.findViewById(R.id.layout_bottom).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView cart = pop.getContentView().findViewById(R.id.pop_list_view_food);
        // The cart lists the three dishes plus a tableware line, giving 4 rows.
        assertEquals(4, cart.getAdapter().getCount());
        pop.getContentView().findViewById(R.id.tv_clear).performClick();
        // Clearing the cart removes the tableware too, so both totals drop to zero.
        assertEquals("0.00", text(activity, R.id.tv_total_money));
        assertEquals("0", text(activity, R.id.tv_total_num));
    }

    @Test
    public void aLoneDotInTheCartKeepsTheCountAndAClearedCountOnTheMenuTakesTheDishOut() throws Exception {
        // The table is not seated, so there is no tableware and the totals hold only dishes.
        activity = open(tableIntent());
        View chicken = row(activity, 0);
        click(chicken, R.id.iv_add);
        activity.findViewById(R.id.layout_bottom).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView cart = pop.getContentView().findViewById(R.id.pop_list_view_food);
        EditText cartCount = cart.getAdapter().getView(0, null, cart).findViewById(R.id.tv_number);
        // A lone "." is not a count, so the chicken keeps its count of 1 and the total stays
        // 20.00.
        cartCount.setText(".");
        cartCount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(getMainLooper()).idle();
        assertEquals("20.00", text(activity, R.id.tv_total_money));
        assertEquals("1", text(activity, R.id.tv_total_num));
        pop.dismiss();

        EditText count = chicken.findViewById(R.id.tv_number);
        // An emptied count on the menu row takes the dish out of the cart entirely.
        count.setText("");
        count.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(getMainLooper()).idle();
        assertEquals("0.00", text(activity, R.id.tv_total_money));
        assertEquals("0", text(activity, R.id.tv_total_num));
    }

    @Test
    public void aDishInTheCartTakesARemarkFromTheTagsThatGoesToTheOrder() throws Exception {
        activity = open(tableIntent());
        View chicken = row(activity, 0);
        click(chicken, R.id.iv_add);
        // Tapping the dish icon opens its remark dialog, whose tags load from the server, hence
        // the wait for its grid.
        click(chicken, R.id.iv_icon);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.grid_view) != null);
        Dialog remark = ShadowDialog.getLatestDialog();
        assertEquals("宫保鸡丁口味备注", ((TextView) remark.findViewById(R.id.tv_name)).getText().toString());
        GridView tags = remark.findViewById(R.id.grid_view);
        assertEquals(ShopServer.get().data.tastes.size(), tags.getAdapter().getCount());
        // Tag row 1, which the order's zuofa later expects to be 微辣.
        tags.getAdapter().getView(1, null, tags).findViewById(R.id.layout_remark).performClick();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("少放油");

        activity.findViewById(R.id.btn_confirm).performClick();
        Intent submit = TestSupport.nextStarted();
        assertEquals(SubmitBillActivity.class.getName(), submit.getComponent().getClassName());
        // The submit screen receives the cart as a parcelable "meal" list, and the chicken line is
        // found by its itemkey "101".
        ArrayList<MealBean> meals = submit.getParcelableArrayListExtra("meal");
        MealBean chickenLine = null;
        for (MealBean m : meals) if ("101".equals(m.getItemkey())) chickenLine = m;
        // The tag and the typed text are joined by a space.
        assertEquals("微辣 少放油", chickenLine.getZuofa());
        // The count goes over as the string "1.0" and the price with two decimals.
        assertEquals("1.0", chickenLine.getNum());
        assertEquals("20.00", chickenLine.getPrice());

        PrinterSupport.connectPrinter();
        SubmitBillActivity bill = Robolectric.buildActivity(SubmitBillActivity.class, submit).setup().get();
        bill.findViewById(R.id.btn_submit).performClick();
        // The submit screen finishes once the order is placed, which is what the test waits for.
        TestSupport.idleUntil(bill::isFinishing);
        // The remark reaches the first line of the first order the server stored.
        assertEquals("微辣 少放油", ShopServer.get().data.meals.get(0).orders.get(0).lines.get(0).zuofa);
    }

    @Test
    public void anEmptyCartIsNotOrdered() throws Exception {
        activity = open(tableIntent());
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("您尚未点菜", ShadowToast.getTextOfLatestToast());
        // No screen may be started, so the submit screen never opens for an empty cart.
        assertTrue(TestSupport.nextStarted() == null);
    }
}
