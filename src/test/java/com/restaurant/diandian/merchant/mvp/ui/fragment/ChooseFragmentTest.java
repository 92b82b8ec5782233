/*
 * Tests the main screen's table-choosing tab. TablesSupport logs in as a given shop kind and adds
 * floors, tables, dishes and orders to the local server. The grid's filters (all, empty, unpaid,
 * paid) and the area popup narrow the tiles, and a tap opens a screen chosen by the table's state
 * and the shop kind. The argument to login is what sets the tests apart: with 1 the grid is used,
 * with 2 the grid is hidden for fast ordering, and with 3 a tap opens the order list.
 */
package com.restaurant.diandian.merchant.mvp.ui.fragment;

import static com.restaurant.diandian.merchant.TablesSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.mvp.ui.activity.ChooseMealActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.EmptyTableMainActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.MainActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.NTableBillDetailActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.OrderListActivity;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 选台 tab: tables by state and area, and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
public class ChooseFragmentTest {

    @Test
    public void tablesByStateAndArea() {
        login(1);
        // A second floor is added on the server, so the area popup has an extra choice.
        ShopData.Floor upstairs = new ShopData.Floor();
        upstairs.floorid = "2";
        upstairs.floorname = "二楼";
        upstairs.orderno = "2";
        ShopServer.get().data.floors.add(upstairs);
        table("1");
        int two = table("2");
        // Moves table 2 to the new floor; tables 1 and 3 stay where they were added.
        serverTable(two).floorid = "2";
        int dish = dish("鱼香肉丝", 20);
        order(two, dish, 1, false);
        // Table 2's order is unpaid and table 3's is paid, so each filter gives one table: empty
        // 1, unpaid 2, paid 3.
        order(table("3"), dish, 1, true); // paid online

        RecyclerView grid = startTables(3);
        // Tiles are in table order, so child 1 is table 2, with its one dish at 20 shown as "￥20"
        // and a time.
        View busy = grid.getChildAt(1);
        assertEquals("2", text(busy, R.id.tv_table_name_first));
        assertEquals("￥20", text(busy, R.id.tv_money));
        assertEquals(View.VISIBLE, busy.findViewById(R.id.tv_time).getVisibility());

        Activity main = (Activity) grid.getContext();
        click(main.findViewById(R.id.tv_empty));
        waitRows(grid, 1);
        assertEquals("1", text(grid.getChildAt(0), R.id.tv_table_name_first));
        click(main.findViewById(R.id.tv_un_pay));
        idleUntil(() -> grid.getChildCount() == 1 && "2".equals(text(grid.getChildAt(0), R.id.tv_table_name_first)));
        click(main.findViewById(R.id.tv_pay));
        idleUntil(() -> grid.getChildCount() == 1 && "3".equals(text(grid.getChildAt(0), R.id.tv_table_name_first)));
        // The paid table shows no amount.
        assertEquals("", text(grid.getChildAt(0), R.id.tv_money));

        click(main.findViewById(R.id.tv_all));
        waitRows(grid, 3);
        click(main.findViewById(R.id.layout_choose_type));
        ListView areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        assertEquals(3, areas.getAdapter().getCount()); // 全部, 大厅, 二楼
        // Position 2 picks the second floor, which leaves only table 2 and changes the header to
        // that floor's name.
        areas.performItemClick(null, 2, 2);
        waitRows(grid, 1);
        assertEquals("二楼", text(main, R.id.tv_restaurant_name));
        assertEquals("2", text(grid.getChildAt(0), R.id.tv_table_name_first));
    }

    @Test
    public void tapOpensTheScreenOfTheTableState() {
        login(1);
        table("1");
        int two = table("2");
        order(two, dish("鱼香肉丝", 20), 1, false);
        RecyclerView grid = startTables(2);

        EmptyTableMainActivity free = tapTable(grid, "1", EmptyTableMainActivity.class);
        // The default passed here is true, so reading false proves the extra was set to false.
        assertEquals(false, free.getIntent().getBooleanExtra("isOpen", true));
        assertEquals("1", free.getIntent().getStringExtra("haveware")); // the shop charges for tableware
        tapTable(grid, "2", NTableBillDetailActivity.class);
    }

    @Test
    public void fastFoodShopStartsOrdering() {
        login(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With this shop kind the table grid is hidden, and the fast-food button starts
        // ChooseMealActivity.
        assertEquals(View.GONE, main.findViewById(R.id.id_recycler_view).getVisibility());
        click(main.findViewById(R.id.btn_start_fast_food));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseMealActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mixedShopOpensTheOrderList() {
        login(3);
        int one = table("1");
        OrderListActivity orders = tapTable(startTables(1), "1", OrderListActivity.class);
        // The extra carries the id that table() returned; 0 is only the default when the extra is
        // missing.
        assertEquals(one, orders.getIntent().getIntExtra("tablePosKey", 0));
    }
}
