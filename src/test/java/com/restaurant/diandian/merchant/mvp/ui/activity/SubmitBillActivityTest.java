/*
 * Covers the step from the cart to a placed order on SubmitBillActivity. The helpers fill a cart
 * through ChooseMealActivityTest, open the submit screen from the intent the menu started, and
 * answer its dialogs. The tests then read ShopServer's data to see what was stored. Logging in
 * with 1, 2 or 3 sets up the table, fast-food and self-service flows below. Each successful submit
 * must finish the screen and return to MainActivity.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.restaurant.diandian.merchant.PrinterSupport;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Confirming and submitting the order (SubmitBillActivity), paying at once and the ticket. */
@RunWith(RobolectricTestRunner.class)
public class SubmitBillActivityTest {

    /** Puts chickens in the cart of the menu opened with the intent and opens the submit screen as it does. */
    private static SubmitBillActivity order(Intent menuIntent, int chickens, String total) throws Exception {
        // Builds the menu screen from the given intent. Row 0 is the dish added chickens times.
        ChooseMealActivity menu = ChooseMealActivityTest.open(menuIntent);
        View chicken = ChooseMealActivityTest.row(menu, 0);
        for (int i = 0; i < chickens; i++) ChooseMealActivityTest.click(chicken, R.id.iv_add);
        // The cart total updates after the clicks, so the menu is confirmed only once its label
        // matches the expected total.
        TestSupport.idleUntil(() -> ChooseMealActivityTest.text(menu, R.id.tv_total_money).equals(total));
        menu.findViewById(R.id.btn_confirm).performClick();
        // The submit screen is built from the intent the menu's confirm just started, so it
        // receives the same cart.
        return Robolectric.buildActivity(SubmitBillActivity.class, TestSupport.nextStarted()).setup().get();
    }

    /**
     * Opens the dialog behind a row, picks the item at position and confirms it. The main looper
     * is then idled so the posted label update runs before any assertion.
     */
    private static void choose(Activity a, int row, int position) {
        a.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Finds the meal whose key matches the one on the first table, or returns null while the table
     * has no meal yet.
     */
    private static ShopData.Meal mealOfTable3() {
        String key = ShopServer.get().data.tables.get(0).cfmainkey;
        for (ShopData.Meal m : ShopServer.get().data.meals) if (m.cfmealkey.equals(key)) return m;
        return null;
    }

    /**
     * Success means the screen finishes and starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so
     * the screens above it are cleared.
     */
    private static void assertBackToMain(SubmitBillActivity a) throws Exception {
        TestSupport.idleUntil(a::isFinishing);
        Intent main = TestSupport.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aTableOrderWithServingTimeGuestsAndRemarkPutsTheUnpaidBillOnTheTable() throws Exception {
        ChooseMealActivityTest.login(1);
        ChooseMealActivityTest.seatTable3();
        SubmitBillActivity a = order(ChooseMealActivityTest.tableIntent(), 2, "44.00");
        assertEquals("44.00元", text(a, R.id.tv_total_money));
        // Serving-time position 2 shows 30分钟后. Guest-count position 3 shows 4, one more than its
        // position.
        choose(a, R.id.layout_time, 2);
        choose(a, R.id.layout_people_num, 3);
        assertEquals("30分钟后", text(a, R.id.tv_time));
        assertEquals("4", text(a, R.id.tv_people_num));

        a.findViewById(R.id.layout_remark).performClick();
        ShadowActivity.IntentForResult remark = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AddRemarkActivity.class.getName(), remark.intent.getComponent().getClassName());
        // The remark screen's result is faked. The preset remark and the custom remark are joined
        // with a single space on the label.
        shadowOf(a).receiveResult(remark.intent, Activity.RESULT_OK,
                new Intent().putExtra("remark", "不要辣;少盐").putExtra("customRemark", "快点上"));
        assertEquals("不要辣;少盐 快点上", text(a, R.id.tv_remark));

        a.findViewById(R.id.btn_submit).performClick();
        // no printer connected: the prompt to connect one is declined
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && !mealOfTable3Empty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertBackToMain(a);

        ShopData.Meal meal = mealOfTable3();
        // Nothing is paid for a table order, so the whole 44.00 stays unpaid on the meal.
        assertEquals(44.0, meal.weifu(), 0.001);
        ShopData.Order o = meal.orders.get(0);
        // The serving time, guest count and both remarks chosen on this screen are stored on the
        // order as entered.
        assertEquals("30分钟后", o.scTime);
        assertEquals("4", o.peopleNum);
        assertEquals("不要辣;少盐", o.remark);
        assertEquals("快点上", o.customRemark);
        assertEquals(2, o.lines.size());
    }

    /**
     * Gives the wait at submit a boolean it can negate.
     */
    private static boolean mealOfTable3Empty() {
        return mealOfTable3() == null;
    }

    @Test
    public void theOrderTicketPrintsOnTheConnectedPrinter() throws Exception {
        ChooseMealActivityTest.login(1);
        // With a printer connected there is no prompt, so submit goes straight back to the main
        // screen.
        PrinterSupport.connectPrinter();
        SubmitBillActivity a = order(ChooseMealActivityTest.tableIntent(), 1, "20.00");
        a.findViewById(R.id.btn_submit).performClick();
        assertBackToMain(a);

        String ticket = PrinterSupport.printed();
        // The ticket must start with the ESC @ bytes before any text.
        assertTrue(ticket.startsWith("\u001b@"));
        // Each expected piece must appear in the ticket, including the order number the server
        // gave. The failure message carries the whole ticket.
        for (String part : new String[]{"好味小馆", "桌号:3号桌", mealOfTable3().orders.get(0).orderNo, "点菜时间",
                "上菜时间", "2人", "宫保鸡丁", "20.00", "总金额", "备注:无"}) {
            assertTrue(part + " in " + ticket, ticket.contains(part));
        }
    }

    private static EditText remarkEdit() throws Exception {
        // The dish remark dialog shows asynchronously, so the wait covers its creation, its
        // showing and its layout holding et_remark.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_remark) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.et_remark);
    }

    @Test
    public void aDishRemarkChangedHereIsTheOneOrdered() throws Exception {
        ChooseMealActivityTest.login(1);
        PrinterSupport.connectPrinter();
        ChooseMealActivity menu = ChooseMealActivityTest.open(ChooseMealActivityTest.tableIntent());
        View chicken = ChooseMealActivityTest.row(menu, 0);
        ChooseMealActivityTest.click(chicken, R.id.iv_add);
        // Tapping the dish icon opens the remark dialog. The text typed there goes with the cart
        // even though the dialog is only dismissed.
        ChooseMealActivityTest.click(chicken, R.id.iv_icon);
        remarkEdit().setText("多放葱花");
        ShadowDialog.getLatestDialog().dismiss();
        menu.findViewById(R.id.btn_confirm).performClick();
        SubmitBillActivity a = Robolectric.buildActivity(SubmitBillActivity.class, TestSupport.nextStarted()).setup().get();

        View row = ((RecyclerView) a.findViewById(R.id.listView)).getChildAt(0);
        row.findViewById(R.id.layout_remark).performClick();
        // Editing the remark on the submit screen replaces the menu's text rather than adding to
        // it.
        remarkEdit().setText("多放葱花，切块");
        shadowOf(getMainLooper()).idle();
        // The row shows the remark with a leading space inside angle brackets. The stored zuofa
        // keeps that same leading space, " 多放葱花，切块".
        assertEquals("< 多放葱花，切块>", ((TextView) row.findViewById(R.id.tv_remark)).getText().toString());
        a.findViewById(R.id.btn_submit).performClick();
        assertBackToMain(a);
        assertEquals(" 多放葱花，切块", mealOfTable3().orders.get(0).lines.get(0).zuofa);
    }

    @Test
    public void fastFoodPaysAtOnceAndGoesBackToTheMainScreen() throws Exception {
        ShopServer server = ChooseMealActivityTest.login(2);
        PrinterSupport.connectPrinter();
        // An empty intent carries no table, so the order has no table (tableposkey 0) and the time
        // and guest rows are hidden.
        SubmitBillActivity a = order(new Intent(), 2, "40.00");
        assertEquals("快餐商家版", text(a, R.id.tv_title));
        assertEquals(View.GONE, a.findViewById(R.id.layout_time).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_people_num).getVisibility());
        a.findViewById(R.id.btn_submit).performClick();
        assertBackToMain(a);

        ShopData.Meal meal = server.data.meals.get(0);
        assertEquals(0, meal.tableposkey);
        // Fast food is paid as it is placed, so the meal is closed with 40.00 paid and nothing
        // unpaid.
        assertTrue(meal.closed);
        assertEquals(40.0, meal.yifu(), 0.001);
        assertEquals(0.0, meal.weifu(), 0.001);
    }

    @Test
    public void selfServicePaysTheTablesBillAtOnceAndFreesTheTable() throws Exception {
        ShopServer server = ChooseMealActivityTest.login(3);
        PrinterSupport.connectPrinter();
        SubmitBillActivity a = order(ChooseMealActivityTest.tableIntent(), 1, "20.00");
        a.findViewById(R.id.btn_submit).performClick();
        assertBackToMain(a);

        ShopData.Meal meal = server.data.meals.get(0);
        // The self-service meal stays tied to table 3 and is paid in full, and the table's meal
        // key is cleared.
        assertEquals(3, meal.tableposkey);
        assertEquals(20.0, meal.yifu(), 0.001);
        assertEquals("", server.data.tables.get(0).cfmainkey);
    }

    @Test
    public void aRefusedOrderShowsTheServersMessageAndStays() throws Exception {
        ShopServer server = ChooseMealActivityTest.login(1);
        SubmitBillActivity a = order(ChooseMealActivityTest.tableIntent(), 1, "20.00");
        // The item is set to state 2 after the cart was built, so the server refuses the order
        // only at submit.
        server.data.items.get(0).state = 2;
        a.findViewById(R.id.btn_submit).performClick();
        // The refusal shows the server's message as a toast, keeps the screen open and stores no
        // meal.
        TestSupport.idleUntil(() -> "宫保鸡丁已沽清".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("宫保鸡丁已沽清", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(server.data.meals.isEmpty());
    }
}
