/*
 * Tests one dine-in order of two 38-yuan dishes at table 6, carrying a tag remark and free text,
 * opened in BillDetailActivity by its cfmainkey. The first test checks the header, the line count,
 * the total of 2 × 38 = 76.00, the joined remark and the remark screen. Printing then confirms the
 * order on the server, and back returns RESULT_OK. The second test marks one portion as an
 * exception: the exception row appears worth 1 × 38 = 38.00, and tapping it lists the remarks in a
 * dialog.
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.server.ShopData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** One dine-in bill: what it shows, its remark screen, print and confirm. */
@RunWith(RobolectricTestRunner.class)
public class BillDetailActivityTest {
    /**
     * The order key that dineIn returns, which the screen loads through its "cfmainkey" extra.
     */
    private String key;

    @Before
    public void setUp() {
        loginAdmin();
        key = dineIn(table("6"), item("酸菜鱼", 38), 2);
        // order(key) returns the server's own order object, so these edits change what the screen
        // will load.
        order(key).remark = "微辣;打包";
        order(key).customRemark = "快点上";
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBillPrintsAndConfirmsIt() throws Exception {
        Intent intent = new Intent().putExtra("cfmainkey", key).putExtra("isConfirm", 0);
        BillDetailActivity a = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        // The bill loads from the server after setup, so the test waits for the title.
        idleUntil(() -> text(a, R.id.tv_title).equals("6号桌"));
        assertEquals("未买单", text(a, R.id.tv_subtitle));
        // The count is of order lines, not portions: one line holding 2 dishes.
        assertEquals("共1项", text(a, R.id.tv_food_num));
        assertEquals("￥76.00", text(a, R.id.tv_total_money));
        // The tag remark and the free text are joined by a space.
        assertEquals("微辣;打包 快点上", text(a, R.id.tv_remark));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        a.findViewById(R.id.layout_remark).performClick();
        Intent remark = shadowOf(a).getNextStartedActivity();
        ShowFoodRemarkActivity r = Robolectric.buildActivity(ShowFoodRemarkActivity.class, remark).setup().get();
        assertEquals("快点上", text(r, R.id.tv_remark));
        // Two tags, which is what splitting "微辣;打包" on ";" gives.
        assertEquals(2, ((GridView) r.findViewById(R.id.grid_view)).getAdapter().getCount());

        connectPrinter();
        a.findViewById(R.id.layout_print).performClick();
        // Printing also confirms the bill, so the test waits for the server order's isConfirm to
        // become 1.
        idleUntil(() -> order(key).isConfirm == 1);
        assertTrue(printed().contains("酸菜鱼") && printed().contains("76.00"));

        a.onBackPressed();
        // Back reports RESULT_OK to the caller and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void anExceptionBillShowsItsExceptionsAndTheirRemarks() {
        ShopData.Line line = order(key).lines.get(0);
        // One of the line's two portions is marked as an exception.
        line.exceptionNum = 1;
        line.exceptionremark = "上错菜";
        order(key).exceptionRemarks.add("上错菜");
        Intent intent = new Intent().putExtra("cfmainkey", key).putExtra("isConfirm", 1);
        BillDetailActivity a = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        idleUntil(() -> a.findViewById(R.id.layout_exception).getVisibility() == View.VISIBLE);
        assertEquals("不废弃整个订单", text(a, R.id.tv_exception));
        // The exception total is 1 × 38 = 38.00.
        assertEquals("￥38.00", text(a, R.id.tv_total_exception));

        a.findViewById(R.id.layout_exception).performClick();
        AlertDialog remarks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("上错菜", remarks.getListView().getAdapter().getItem(0));
    }
}
