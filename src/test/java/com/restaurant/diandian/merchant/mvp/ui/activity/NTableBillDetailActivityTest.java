/*
 * Robolectric tests of a table's bill screen, reached by tapping table 1 on the tables tab after
 * TablesSupport seeds an order in the in-process server. Dish rows are worked by swiping: a
 * positive offset opens the left menu, which toggles served, and a negative one opens the right
 * menu with urge and return. A return takes two taps, then a dialog picks a reason, a count and,
 * for paid orders, a refund method; the test checks the server's order line for the result. Other
 * tests cover an expired login, returning more than was ordered, weighed quantities and clearing a
 * paid table.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.TablesSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A table's bill: serve, urge, return dishes, add dishes, clear a paid table. */
@RunWith(RobolectricTestRunner.class)
public class NTableBillDetailActivityTest {

    /**
     * Set by openBill and used by each test's helpers: the seeded table key, the open bill screen
     * and its list of order rows.
     */
    private int table;
    private NTableBillDetailActivity bill;
    private RecyclerView rows;

    /** Table 1 with an order of two dishes at 20, its bill opened from the tables tab. */
    private void openBill(boolean paidOnline) {
        login(1);
        table = table("1");
        // paidOnline marks the order as paid, which changes the bill's subtitle and confirm button
        // and adds a refund method to the return dialog.
        order(table, dish("鱼香肉丝", 20), 2, paidOnline);
        openBill();
    }

    /** Table 1's bill as it stands, opened from the tables tab. */
    private void openBill() {
        bill = tapTable(startTables(1), "1", NTableBillDetailActivity.class);
        rows = bill.findViewById(R.id.recycler_view_pay);
        waitRows(rows, 2); // the order's header, its dish
    }

    /**
     * Reads the first line of the first order of the first meal straight from server data, so the
     * assertions check what the server stored and not what is drawn.
     */
    private static ShopData.Line line() {
        return ShopServer.get().data.meals.get(0).orders.get(0).lines.get(0);
    }

    private View dishRow() {
        // Child 0 is the order header and child 1 the dish, which holds only while the bill has a
        // single order with a single dish.
        return rows.getChildAt(1);
    }

    @Test
    public void serveUrgeAndAddDishes() throws Exception {
        openBill(false);
        assertEquals("未买单", text(bill, R.id.tv_subtitle));
        // Two dishes at 20 give 2 × 20 = 40.0.
        assertEquals("40.0", text(bill, R.id.tv_total_pay_need));
        assertEquals("x2", text(dishRow(), R.id.tv_num));
        assertEquals(View.GONE, dishRow().findViewById(R.id.view).getVisibility());

        swipe(dishRow(), 300); // the left menu: serve
        // Serving is checked on both sides: the server line's iscomplete flag and the row's served
        // marker.
        idleUntil(() -> line().iscomplete == 1 && dishRow().findViewById(R.id.view).getVisibility() == View.VISIBLE);

        swipe(dishRow(), -300); // the right menu
        click(dishRow().findViewById(R.id.tv_cuicai));
        idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        // tv_choose starts ChooseMealActivity to add dishes.
        click(bill.findViewById(R.id.tv_choose));
        assertEquals(ChooseMealActivity.class.getName(), shadowOf(bill).getNextStartedActivity().getComponent().getClassName());

        // Swiping left again on a served dish toggles it back to unserved.
        swipe(dishRow(), 300); // served: the left menu takes it back
        idleUntil(() -> line().iscomplete == 0 && dishRow().findViewById(R.id.view).getVisibility() == View.GONE);

        ShopServer.get().reset(); // the login expired: serving fails and the dish stays unserved
        int toasts = ShadowToast.shownToastCount();
        swipe(dishRow(), 300);
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        // The short extra idle lets any later redraw finish before the test asserts that the dish
        // is still unserved.
        TestSupport.idleFor(100);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dishRow().findViewById(R.id.view).getVisibility());

        int shown = ShadowToast.shownToastCount(); // urging fails the same way
        swipe(dishRow(), -300);
        click(dishRow().findViewById(R.id.tv_cuicai));
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returnAPaidDishIntoTheRefundList() {
        openBill(true);
        swipe(dishRow(), -300);
        click(dishRow().findViewById(R.id.tv_tuicai));
        // The first tap only arms the return, which shows as tag "1"; the second tap confirms it.
        idleUntil(() -> "1".equals(dishRow().findViewById(R.id.tv_tuicai).getTag()));
        click(dishRow().findViewById(R.id.tv_tuicai)); // 确认退菜: asks how it was paid
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_meal_num) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the ordered count of 2.
        assertEquals("已点2个", text(dialog.findViewById(android.R.id.content), R.id.tv_meal_num));
        assertEquals("微信支付退款", text(dialog.findViewById(android.R.id.content), R.id.btn_pay_type));
        // Picks the quality reason, returns 1 of 2 with the note 换一份 and taps the WeChat refund
        // button; the server stores 1 and "reason:note", and the refund list shows one row worth 1
        // × 20 = 20.
        click(dialog.findViewById(R.id.btn_quality));
        ((EditText) dialog.findViewById(R.id.et_num)).setText("1");
        ((EditText) dialog.findViewById(R.id.et_solution)).setText("换一份");
        click(dialog.findViewById(R.id.btn_pay_type));

        ListView refunds = bill.findViewById(R.id.layout_tui_list);
        idleUntil(() -> refunds.getAdapter().getCount() == 1 && refunds.getVisibility() == View.VISIBLE);
        View refund = refunds.getAdapter().getView(0, null, refunds);
        assertEquals("微信支付退款", text(refund, R.id.t_name));
        assertEquals("20", text(refund, R.id.t_money));
        assertEquals(1.0, line().exceptionNum, 0);
        assertEquals("质量问题:换一份", line().exceptionremark);
        // The bill reloads, and the dish row now shows the exception text in brackets.
        waitRows(rows, 2);
        assertEquals("(质量问题:换一份)", text(dishRow(), R.id.tv_exception));
    }

    @Test
    public void aWeighedDishIsReturnedInWholeUnits() {
        login(1);
        table = table("1");
        order(table, dish("清蒸鲈鱼", 20), 1, false);
        line().weighed = true; // 1.5 jin on the scale
        line().num = 1.5;
        openBill();
        // The row shows the fractional 1.5, but the dialog counts 1, and returning 1 is stored as
        // 1.0.
        assertEquals("x1.5", text(dishRow(), R.id.tv_num));
        swipe(dishRow(), -300);
        click(dishRow().findViewById(R.id.tv_tuicai));
        idleUntil(() -> "1".equals(dishRow().findViewById(R.id.tv_tuicai).getTag()));
        click(dishRow().findViewById(R.id.tv_tuicai));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("已点1个", text(dialog.findViewById(android.R.id.content), R.id.tv_meal_num));
        click(dialog.findViewById(R.id.btn_order));
        ((EditText) dialog.findViewById(R.id.et_num)).setText("1");
        click(dialog.findViewById(R.id.btn_cash));
        idleUntil(() -> line().exceptionNum == 1.0);
    }

    @Test
    public void returningMoreThanOrderedIsRefused() {
        openBill(false);
        swipe(dishRow(), -300);
        click(dishRow().findViewById(R.id.tv_tuicai));
        idleUntil(() -> "1".equals(dishRow().findViewById(R.id.tv_tuicai).getTag()));
        click(dishRow().findViewById(R.id.tv_tuicai)); // nothing paid: the dialog only confirms
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An unpaid order shows no refund-method button.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_pay_type).getVisibility());
        // Returning 3 of 2 is refused with a toast before any request is sent, so the server's
        // count stays 0.
        click(dialog.findViewById(R.id.btn_order));
        ((EditText) dialog.findViewById(R.id.et_num)).setText("3");
        click(dialog.findViewById(R.id.btn_cash));
        assertEquals("异常数量不能多于点餐数量", ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, line().exceptionNum, 0);
    }

    @Test
    public void clearAPaidTable() {
        openBill(true);
        assertEquals("已买单", text(bill, R.id.tv_subtitle));
        // On a paid bill the confirm button clears the table; tapping it finishes the bill, starts
        // MainActivity and closes the table on the server.
        assertEquals("清桌", text(bill, R.id.btn_confirm));
        click(bill.findViewById(R.id.btn_confirm));
        idleUntil(bill::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(bill).getNextStartedActivity().getComponent().getClassName());
        assertFalse(serverTable(table).open);
    }
}
