/*
 * Follows one takeout order from the order tab's takeout list into its detail screen and back
 * again. The list row starts the detail for a result, and the test builds the detail from that
 * same intent. With a printer connected, it accepts and then charges back the order on the detail
 * screen, and finally delivers the detail's result to the main screen so the list row updates.
 * Status "2" follows an accept and "4" follows a charge back. The bottom button reads "确认接单"
 * before the accept and "打 印" after it.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.OrdersSupport.*;
import static com.restaurant.diandian.merchant.PrinterSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** One takeout order opened from the takeout list: address, accept, charge back, result to the list. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutBillDetailActivityTest {

    @Before
    public void setUp() {
        loginAdmin();
    }

    /**
     * Reads the text of a TextView, found by id, on the given activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptAndChargeBackFromTheDetailAndTellTheList() throws Exception {
        String bid = takeout(item("麻辣香锅", 45), 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_order).performClick();
        idle();
        main.findViewById(R.id.btn_order_takeout).performClick();
        idle();
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("takeout").getView()
                .findViewById(R.id.list_view);
        rows(list, 1);
        clickRow(list, 0);
        // The intent the list row started; it is used both to build the detail screen and to
        // deliver its result.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;

        TakeoutBillDetailActivity a = Robolectric.buildActivity(TakeoutBillDetailActivity.class, opened).setup().get();
        assertEquals("微信外卖", text(a, R.id.tv_title));
        assertEquals("张三(先生)", text(a, R.id.tv_receiver));
        assertEquals("人民路1号", text(a, R.id.tv_address));
        assertEquals("确认接单", text(a, R.id.tv_bottom));
        a.findViewById(R.id.layout_address).performClick();
        // Tapping the address row opens a dialog.
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());

        connectPrinter();
        a.findViewById(R.id.layout_bottom).performClick();
        idleUntil(() -> "2".equals(book(bid).status) && "打 印".equals(text(a, R.id.tv_bottom)));
        assertTrue(printed().contains("麻辣香锅"));

        a.findViewById(R.id.tv_charge_back).performClick();
        // A charge back prints a ticket marked "(退)" and hides the charge-back button.
        idleUntil(() -> "4".equals(book(bid).status) && printed().contains("(退)"));
        assertEquals(View.GONE, a.findViewById(R.id.tv_charge_back).getVisibility());
        paper.reset();
        a.findViewById(R.id.layout_bottom).performClick(); // 打 印: the reprint
        // The reprint prints the order again without the charge-back mark.
        assertTrue(printed().contains("麻辣香锅") && !printed().contains("(退)"));

        a.onBackPressed();
        // Going back sets RESULT_OK with the status "4", and after that result is delivered the
        // list row's charge-back button is hidden.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("4", shadowOf(a).getResultIntent().getStringExtra("status"));
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        idleUntil(() -> list.getAdapter().getCount() == 1
                && rowView(list, 0, R.id.btn_charge_back).getVisibility() == View.GONE);
    }
}
