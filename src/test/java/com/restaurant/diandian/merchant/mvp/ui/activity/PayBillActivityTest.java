/*
 * Drives the pay flow under Robolectric against the shop server. openPay seeds table 1 with a
 * service fee and two dishes at 20, then walks from the tables screen through the bill detail to
 * the pay screen and connects the printer. The tests pay with or without clearing, or print the
 * pre-bill, and check the toast, the printed text and the server's meal and table. The last test
 * builds the pay-complete screen straight from an Intent.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.TablesSupport.*;
import static com.restaurant.diandian.merchant.PrinterSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Pattern;

/** Paying a table's bill, with the receipt and the pre-bill printed; the pay-complete screen. */
@RunWith(RobolectricTestRunner.class)
public class PayBillActivityTest {

    /**
     * Server key of table 1, set by openPay and used by the tests to look the table up on the
     * server and in the app.
     */
    private int table;

    /** Table 1 with the service fee and two dishes at 20 unpaid; its pay screen opened from the bill, printer connected. */
    private PayBillActivity openPay(String fee) throws Exception {
        login(1);
        table = table("1");
        // The fee is set before the order because the server's placeOrder copies the table's tfuwu
        // into the meal's fee only when it creates the meal.
        serverTable(table).tfuwu = fee;
        order(table, dish("鱼香肉丝", 20), 2, false);
        NTableBillDetailActivity bill = tapTable(startTables(1), "1", NTableBillDetailActivity.class);
        // Waits for the unpaid subtitle so the bill has loaded before confirm is tapped.
        idleUntil(() -> "未买单".equals(text(bill, R.id.tv_subtitle)));
        click(bill.findViewById(R.id.btn_confirm));
        PayBillActivity pay = follow(bill, PayBillActivity.class);
        idleUntil(() -> pay.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
        connectPrinter();
        return pay;
    }

    @Test
    public void payAndClearPrintsTheReceipt() throws Exception {
        PayBillActivity pay = openPay("0");
        assertEquals("1号桌", text(pay, R.id.tv_title));
        // 2 × 20 = 40 with fee 0; the unpaid label shows one decimal while the amount field is
        // filled with two.
        assertEquals("40.0", text(pay, R.id.tv_nopay_amount));
        assertEquals("40.00", text(pay, R.id.et_real_pay));

        click(pay.findViewById(R.id.layout_pay_clear));
        idleUntil(pay::isFinishing);
        assertEquals("买单并清桌成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(printed(), printed().contains("桌号:1号桌") && printed().contains("鱼香肉丝"));
        ShopData.Meal meal = ShopServer.get().data.meals.get(0);
        // Clearing pays first: the server pays min(realPay, due), then marks the meal closed and
        // frees the table.
        assertEquals(40.0, meal.yifu(), 0);
        assertTrue(meal.closed);
        assertFalse(serverTable(table).open);
    }

    @Test
    public void preBillPrintsAndStays() throws Exception {
        PayBillActivity pay = openPay("2.5"); // a fee with cents
        click(pay.findViewById(R.id.tv_print));
        idleUntil(() -> printed().contains("需付"));
        // 40 for the dishes plus the 2.50 fee gives 42.50; the pattern needs the fee with two
        // decimals at the end of its line.
        assertTrue(printed(), Pattern.compile("服务费 +2\\.50\n").matcher(printed()).find() && printed().contains("42.50"));
        assertFalse(pay.isFinishing());
        // Printing the pre-bill pays nothing.
        assertEquals(0.0, ShopServer.get().data.meals.get(0).yifu(), 0);

        click(pay.findViewById(R.id.layout_pay)); // pay without clearing: the table stays, paid
        idleUntil(pay::isFinishing);
        assertEquals("买单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, tableEntity(table).getState());
    }

    @Test
    public void payCompleteRunsFromItsIntent() {
        login(1);
        // With flag 2 the screen shows the pay-and-clear status checked below; title fills the
        // toolbar.
        Intent intent = new Intent().putExtra("flag", 2).putExtra("title", "1号桌");
        intent.setClassName("com.restaurant.diandian.merchant", PayCompleteActivity.class.getName());
        PayCompleteActivity done = Robolectric.buildActivity(PayCompleteActivity.class, intent).setup().get();
        assertEquals("买单并清桌成功", text(done, R.id.tv_status));
        assertEquals("1号桌", text(done, R.id.toolbar_title));
        Toolbar toolbar = done.findViewById(R.id.toolbar);
        // The toolbar's navigation button has no id, so the loop finds it by type among the
        // toolbar's children and taps it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) click(toolbar.getChildAt(i));
        }
        assertTrue(done.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }
}
