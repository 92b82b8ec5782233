/*
 * Drives the table-delete screen the way a user would: from the table manager grid it opens the
 * delete screen, picks some tiles or all of them, and deletes. Each test checks the server's table
 * list, then hands the delete screen's intent back to the manager to see its grid follow. The
 * AdminSupport helpers run in a fixed order: start the manager, reach its grid, press delete, then
 * start the delete screen from the intent the manager opened.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.AdminSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TableDeleteActivityTest {

    /**
     * This is the server's own table list, so sizes read after a delete show what the server now
     * holds.
     */
    private List<ShopData.Table> tables;

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
        String hall = "1";
        addTable("1", "", hall);
        addTable("2", "", hall);
        addTable("5", "", hall);
        tables = ShopServer.get().data.tables;
    }

    private TableDeleteActivity open(TableManagerActivity manager) {
        // Asks the manager's grid for its first tile among the three tables added in setUp, before
        // the delete button is pressed.
        tile((RecyclerView) manager.findViewById(R.id.id_recycler_view), 3, 0);
        click(manager, R.id.iv_delete);
        return start(TableDeleteActivity.class, opened(manager));
    }

    @Test
    public void deleteTheChosenTablesAndTheGridFollows() {
        TableManagerActivity manager = start(TableManagerActivity.class, new Intent());
        TableDeleteActivity a = open(manager);
        RecyclerView grid = a.findViewById(R.id.id_recycler_view);
        // Tiles 0 and 2 are tables "1" and "5", so only "2" should remain, and it then sits alone
        // at tile 0 of the manager's grid.
        click(tile(grid, 3, 0).findViewById(R.id.layout_bg));
        click(tile(grid, 3, 2).findViewById(R.id.layout_bg));
        click(a, R.id.layout_delete);
        idleUntil(a::isFinishing);
        assertEquals(1, tables.size());
        assertEquals("2", tables.get(0).tableNo);
        returnTo(manager, a.getIntent(), a);
        assertEquals("2", tileText((RecyclerView) manager.findViewById(R.id.id_recycler_view), 1, 0));
    }

    @Test
    public void selectAllDeletesEveryTable() {
        TableManagerActivity manager = start(TableManagerActivity.class, new Intent());
        TableDeleteActivity a = open(manager);
        // Select-all followed by delete should leave the server with no tables and the manager's
        // grid with no tiles.
        click(a, R.id.tv_select_all);
        click(a, R.id.layout_delete);
        idleUntil(a::isFinishing);
        assertEquals(0, tables.size());
        returnTo(manager, a.getIntent(), a);
        RecyclerView grid = manager.findViewById(R.id.id_recycler_view);
        idleUntil(() -> grid.getAdapter().getItemCount() == 0);
    }

    @Test
    public void nothingChosenIsRefused() {
        TableDeleteActivity a = open(start(TableManagerActivity.class, new Intent()));
        click(a, R.id.layout_delete);
        // With no tile chosen, the delete is refused with this toast and the screen stays open.
        assertEquals("您尚未选择任何餐桌", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
