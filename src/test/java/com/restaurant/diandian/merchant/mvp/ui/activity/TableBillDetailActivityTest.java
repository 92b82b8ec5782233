/*
 * Runs the older table bill screen from an intent carrying the table, with two 20.00 dishes unpaid
 * on table 1. The first test marks the dish served and undoes it, checks the pay screen gets the
 * meal key, then flags an exception through FlagBillActivity. The flag result is handed back to
 * the bill so its exception section shows. The second test checks the two refusals the flag screen
 * gives before anything is selected. State is read back from the first order line on ShopServer.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.TablesSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The older bill screen (run from its intent): serve toggles, then flagging exceptions. */
@RunWith(RobolectricTestRunner.class)
public class TableBillDetailActivityTest {

    /**
     * Set by openBill, so every test calls it before using these fields.
     */
    private TableBillDetailActivity bill;
    private RecyclerView unpaid;

    /** Table 1 with two dishes at 20 unpaid; the screen started with the table as its extra. */
    private void openBill() {
        login(1);
        int table = table("1");
        order(table, dish("鱼香肉丝", 20), 2, false);
        // The bill screen reads its table from the data extra. The class name is set with the
        // app's package so the intent names its component.
        Intent intent = new Intent().putExtra("data", tableEntity(table));
        intent.setClassName("com.restaurant.diandian.merchant", TableBillDetailActivity.class.getName());
        bill = Robolectric.buildActivity(TableBillDetailActivity.class, intent).setup().get();
        unpaid = bill.findViewById(R.id.recycler_view_no_pay);
        // The rows arrive after setup, so the unpaid list is waited on until its single line
        // shows.
        waitRows(unpaid, 1);
    }

    /**
     * The only line in these tests: the first line of the first order of the first meal.
     */
    private static ShopData.Line line() {
        return ShopServer.get().data.meals.get(0).orders.get(0).lines.get(0);
    }

    /** Opens FlagBillActivity from the bill screen's 标记异常. */
    private FlagBillActivity openFlag() {
        click(bill.findViewById(R.id.layout_flag));
        ShadowActivity.IntentForResult opened = shadowOf(bill).getNextStartedActivityForResult();
        FlagBillActivity flag = Robolectric.buildActivity(FlagBillActivity.class, opened.intent).setup().get();
        waitRows((RecyclerView) flag.findViewById(R.id.recycler_view_no_pay), 1);
        return flag;
    }

    @Test
    public void serveThenFlagAnException() {
        openBill();
        assertEquals("1号桌", text(bill, R.id.tv_title));
        assertEquals("共1.0项", text(bill, R.id.tv_food_num_no_pay)); // the bill counts in float
        click(bill.findViewById(R.id.btn_confirm)); // 买单 hands the bill's meal key to the pay screen
        PayBillActivity pay = follow(bill, PayBillActivity.class);
        assertEquals(ShopServer.get().data.meals.get(0).cfmealkey, pay.getIntent().getStringExtra("mealkey"));
        // Unpaid on the pay screen is 2 × 20 = 40.0, shown in the same float form as the item
        // count.
        idleUntil(() -> "40.0".equals(text(pay, R.id.tv_nopay_amount)));

        // Swiping the row right by 300 marks the line served (iscomplete 1) and shows its served
        // marker.
        swipe(unpaid.getChildAt(0), 300);
        idleUntil(() -> line().iscomplete == 1);
        idleUntil(() -> unpaid.getChildAt(0).findViewById(R.id.view).getVisibility() == View.VISIBLE);
        // Swiping left reveals the cancel button, which sets the line back to not served.
        swipe(unpaid.getChildAt(0), -300);
        click(unpaid.getChildAt(0).findViewById(R.id.tv_cancel));
        idleUntil(() -> line().iscomplete == 0);

        FlagBillActivity flag = openFlag();
        View row = ((RecyclerView) flag.findViewById(R.id.recycler_view_no_pay)).getChildAt(0);
        click(row.findViewById(R.id.cb_select));
        click(((RecyclerView) flag.findViewById(R.id.recycler_view_no_pay)).getChildAt(0).findViewById(R.id.cb_quality));
        click(flag.findViewById(R.id.layout_exception_remark));
        Intent editor = shadowOf(flag).getNextStartedActivityForResult().intent;
        // The editor's result is faked, and its info text becomes the exception remark.
        shadowOf(flag).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("info", "重做一份"));
        assertEquals("重做一份", text(flag, R.id.tv_remark));
        click(flag.findViewById(R.id.layout_submit));
        idleUntil(flag::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(flag).getResultCode());
        // Both portions of the line are flagged, and the chosen quality reason is in the stored
        // remark.
        assertEquals(2.0, line().exceptionNum, 0);
        assertTrue(line().exceptionremark, line().exceptionremark.contains("质量问题"));

        // The flag screen's RESULT_OK is handed back to the bill, which reloads and shows its
        // exception section.
        shadowOf(bill).receiveResult(flag.getIntent(), Activity.RESULT_OK, new Intent());
        idleUntil(() -> bill.findViewById(R.id.tv_title_exception).getVisibility() == View.VISIBLE);
        assertEquals("不废弃整个订单", text(bill, R.id.tv_exception));
    }

    @Test
    public void flagNeedsADishAndItsReason() {
        openBill();
        FlagBillActivity flag = openFlag();
        click(flag.findViewById(R.id.layout_submit));
        // With nothing selected, submit gives the first toast. After selecting a dish with no
        // reason it gives the second, and no exception count is stored.
        assertEquals("尚未选择异常信息", ShadowToast.getTextOfLatestToast());
        click(((RecyclerView) flag.findViewById(R.id.recycler_view_no_pay)).getChildAt(0).findViewById(R.id.cb_select));
        click(flag.findViewById(R.id.layout_submit));
        assertEquals("尚未选择未买单的异常信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, line().exceptionNum, 0);
    }
}
