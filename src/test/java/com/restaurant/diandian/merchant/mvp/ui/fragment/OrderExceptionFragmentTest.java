/*
 * Checks the exception tab. Of two dine-in orders, only the one whose line carries an exception is
 * listed. Its button first confirms and prints, then reprints. The exception data is set directly
 * on the server's order before the main screen opens, so the list loads it.
 */
package com.restaurant.diandian.merchant.mvp.ui.fragment;

import static com.restaurant.diandian.merchant.OrdersSupport.*;
import static com.restaurant.diandian.merchant.PrinterSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.mvp.ui.activity.MainActivity;
import com.restaurant.diandian.merchant.server.ShopData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 异常 tab: only bills with exceptions, confirmed and reprinted there. */
@RunWith(RobolectricTestRunner.class)
public class OrderExceptionFragmentTest {

    @Before
    public void setUp() {
        loginAdmin();
    }

    /**
     * Finds the list by fragment type and returns null if no such fragment has been added.
     */
    private static ListView exceptionList(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderExceptionFragment) return (ListView) f.getView().findViewById(R.id.list_view);
        }
        return null;
    }

    @Test
    public void listsOnlyExceptionBillsAndConfirmsThem() throws Exception {
        ShopData.Item dish = item("水煮鱼", 48);
        // An order with no exception, which must not be listed.
        dineIn(table("2"), dish, 1);
        String key = dineIn(table("3"), dish, 1);
        ShopData.Line line = order(key).lines.get(0);
        // Sets both the line's exception count and remark and the order's list of remarks.
        line.exceptionNum = 1;
        line.exceptionremark = "菜品有异物";
        order(key).exceptionRemarks.add("菜品有异物");
        connectPrinter();

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.rb_exception).performClick();
        idle();
        ListView list = exceptionList(a);
        rows(list, 1);
        assertEquals("3号桌", rowText(list, 0, R.id.tv_table_name));
        assertEquals("确认", rowText(list, 0, R.id.btn_confirm));

        clickInRow(list, 0, R.id.btn_confirm);
        // Confirming sets isConfirm to 1, prints the dish and relabels the button "再次打印".
        idleUntil(() -> order(key).isConfirm == 1 && "再次打印".equals(rowText(list, 0, R.id.btn_confirm)));
        assertTrue(printed().contains("水煮鱼"));

        paper.reset();
        // The relabelled button reprints the same order.
        clickInRow(list, 0, R.id.btn_confirm);
        idleUntil(() -> printed().contains("水煮鱼"));
    }
}
