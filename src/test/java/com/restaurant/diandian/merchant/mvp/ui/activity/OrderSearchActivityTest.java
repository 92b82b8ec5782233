/*
 * Robolectric tests of order search, with an admin login before each test. One test closes the
 * screen while the server's monitor is held, so the waiter list arrives late, and expects no
 * toast. The other seeds two dine-in orders and a takeout and moves the first order to yesterday
 * under member 1. It then narrows the dine-in list by start date, by order number and by waiter,
 * and finally switches the type to takeout and reads that type's own list.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.OrdersSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Order search: dine-in orders from a picked date, a keyword, a waiter, then takeout orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderSearchActivityTest {

    @Before
    public void setUp() {
        loginAdmin();
    }

    /**
     * Each order type's list sits in a fragment found by tag: "total" for dine-in and "takeout"
     * for takeout.
     */
    private static ListView list(OrderSearchActivity a, String tag) {
        return (ListView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.list_view);
    }

    @Test
    public void closedBeforeTheWaitersCameItSearchesNothing() throws Exception {
        synchronized (ShopServer.get()) { // the waiter list waits at the server until the screen is closed
            ActivityController<OrderSearchActivity> c = Robolectric.buildActivity(OrderSearchActivity.class, new Intent()).setup();
            c.pause().stop().destroy();
        }
        // a late list would start the first search on the closed screen's tab, fail and say so
        TestSupport.idleFor(500);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void searchesDineInByDateKeywordAndWaiterThenTakeout() {
        ShopData.Item dish = item("回锅肉", 32);
        String first = dineIn(table("1"), dish, 1);
        String second = dineIn(table("2"), dish, 1);
        takeout(dish, 3);
        // the first order was taken yesterday by 王店长 (member 1)
        LocalDate yesterday = LocalDate.parse(order(first).createDate.substring(0, 10)).minusDays(1);
        order(first).createDate = yesterday + " 12:00:00";
        order(first).empkey = "1";

        OrderSearchActivity a = Robolectric.buildActivity(OrderSearchActivity.class, new Intent()).setup().get();
        ListView total = list(a, "total");
        // With the default start date only the second order matches, because the first was moved
        // to yesterday.
        rows(total, 1);
        a.findViewById(R.id.tv_start_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based while LocalDate months start at 1, hence the minus one.
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(yesterday.toString(), ((TextView) a.findViewById(R.id.tv_start_date)).getText().toString());
        // Searching from yesterday, both dine-in orders match.
        rows(total, 2);

        ((EditText) a.findViewById(R.id.et_content)).setText(order(second).orderNo);
        // The keyword is the second order's number, which leaves one row.
        a.findViewById(R.id.tv_search).performClick();
        rows(total, 1);
        assertEquals(order(second).orderNo, rowText(total, 0, R.id.tv_order_num));

        ((EditText) a.findViewById(R.id.et_content)).setText("");
        a.findViewById(R.id.layout_employee).performClick();
        AlertDialog waiters = (AlertDialog) ShadowDialog.getLatestDialog();
        // The waiter dialog has two entries and the second is 王店长; picking index 1 leaves only the
        // first order.
        assertEquals(2, waiters.getListView().getAdapter().getCount());
        assertEquals("王店长", waiters.getListView().getAdapter().getItem(1));
        waiters.getListView().performItemClick(null, 1, 1);
        idleUntil(() -> total.getAdapter().getCount() == 1 && order(first).orderNo.equals(rowText(total, 0, R.id.tv_order_num)));

        a.findViewById(R.id.layout_type).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Type item 1 switches the search to takeout, which hides the waiter filter and shows the
        // single takeout order labelled 微信外卖.
        types.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("外卖", ((TextView) a.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.layout_employee).getVisibility());
        ListView takeout = list(a, "takeout");
        rows(takeout, 1);
        assertEquals("微信外卖", rowText(takeout, 0, R.id.tv_table_name));
    }
}
