/*
 * Checks that the table manager lays its tiles out in three columns and that its manage controls
 * depend on the logged-in member's powers. The admin sees the top bar and the delete button. An
 * employee whose post holds only another power sees neither.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.AdminSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.server.ShopData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableManagerActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
        String hall = "1";
        // This table has no room name; the next table has one, which its tile shows in place of a
        // number.
        addTable("8", "", hall);
        addTable("0", "雅间", hall);
    }

    @Test
    public void gridShowsNumbersAndRoomNamesWithTheManageButtons() {
        TableManagerActivity a = start(TableManagerActivity.class, new Intent());
        RecyclerView grid = a.findViewById(R.id.id_recycler_view);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("8", tileText(grid, 2, 0));
        // Table "8", with an empty name, shows tv_table_name_last, while the room "雅间" at the next
        // tile hides it.
        assertEquals(View.VISIBLE, tile(grid, 2, 0).findViewById(R.id.tv_table_name_last).getVisibility());
        assertEquals("雅间", tileText(grid, 2, 1));
        assertEquals(View.GONE, tile(grid, 2, 1).findViewById(R.id.tv_table_name_last).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_top).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_delete).getVisibility());
    }

    @Test
    public void withoutTheTablePowerThereAreNoManageButtons() throws Exception {
        // The post is given only fd_dingdanguanli, so the table power is missing.
        ShopData.Member m = addEmployee("小李", addPost("服务员", "fd_dingdanguanli"), "");
        assertTrue(login(m.code, "123456"));
        TableManagerActivity a = start(TableManagerActivity.class, new Intent());
        // Reaches the grid's tiles for the two tables so the visibility checks run after the
        // screen has loaded.
        tile((RecyclerView) a.findViewById(R.id.id_recycler_view), 2, 0);
        assertEquals(View.GONE, a.findViewById(R.id.layout_top).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_delete).getVisibility());
    }
}
