/*
 * Tests the order list of a single self-service table, started with the same extras a caller would
 * send: tablePosKey and a ResultsEntity parsed from JSON by Gson. Table 5 has two orders and table
 * 4 has one, so a list of two rows shows the other table's order is filtered out. The test then
 * confirms the newest order with the printer connected, opens the older one for a result, and
 * checks that adding dishes forwards the table's data.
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
import android.widget.ListView;

import com.google.gson.Gson;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.GetEnableTablePosListResultBean;
import com.restaurant.diandian.merchant.server.ShopData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A self-service table's orders: its bills only, confirm with print, open one, add dishes. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Before
    public void setUp() {
        loginAdmin();
    }

    @Test
    public void listsTheTablesBillsConfirmsOpensAndAddsDishes() throws Exception {
        ShopData.Item dish = item("牛肉面", 18);
        ShopData.Table t = table("5");
        // This order on table 4 only serves to prove that the list leaves it out.
        dineIn(table("4"), dish, 1);
        String first = dineIn(t, dish, 1);
        String second = dineIn(t, dish, 2);
        // The entity is built from JSON rather than with setters. Only tableposkey, tableNo and
        // state are filled.
        GetEnableTablePosListResultBean.ResultsEntity data = new Gson().fromJson(
                "{\"tableposkey\":" + t.tableposkey + ",\"tableNo\":\"5\",\"state\":2}",
                GetEnableTablePosListResultBean.ResultsEntity.class);
        Intent intent = new Intent().putExtra("tablePosKey", t.tableposkey).putExtra("data", data);
        // The printer is connected before the activity starts, so confirming can print and
        // printed() can capture the output.
        connectPrinter();

        OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.list_view);
        rows(list, 2);
        // The second order is at row 0, so newer orders are listed first.
        assertEquals(order(second).orderNo, rowText(list, 0, R.id.tv_order_num));

        clickInRow(list, 0, R.id.btn_confirm);
        // Confirming sets isConfirm to 1 on the server and changes the button label to "再次打印".
        idleUntil(() -> order(second).isConfirm == 1 && "再次打印".equals(rowText(list, 0, R.id.btn_confirm)));
        assertTrue(printed().contains("牛肉面"));

        clickRow(list, 1);
        // Row 1 is the older order. It is opened for a result with its cfmainkey and isConfirm 0,
        // because it has not been confirmed.
        Intent opened = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(first, opened.getStringExtra("cfmainkey"));
        assertEquals(0, opened.getIntExtra("isConfirm", -1));
        // Returning RESULT_OK updates row 1 to the reprint label, even though the test never
        // confirmed that order itself.
        shadowOf(a).receiveResult(opened, Activity.RESULT_OK, new Intent());
        assertEquals("再次打印", rowText(list, 1, R.id.btn_confirm));

        a.findViewById(R.id.tv_choose).performClick();
        Intent choose = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseMealActivity.class.getName(), choose.getComponent().getClassName());
        // The forwarded data extra still carries this table's tableposkey.
        assertEquals(t.tableposkey, ((GetEnableTablePosListResultBean.ResultsEntity)
                choose.getSerializableExtra("data")).getTableposkey());
    }
}
