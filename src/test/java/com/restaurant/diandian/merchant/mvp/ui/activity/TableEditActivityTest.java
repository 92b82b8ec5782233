/*
 * Edits a table from the manager grid: tapping the only tile opens the edit screen, where the name
 * and seat rows are answered through dialogs before saving. The saved values are checked on the
 * server's table object and then, once the result returns to the manager, on its grid.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.AdminSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.server.ShopData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableEditActivityTest {

    private ShopData.Table table;

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
        // The object is kept so the test can read its fields after saving.
        table = addTable("8", "", "1");
    }

    @Test
    public void editATableAndTheGridShowsIt() {
        TableManagerActivity manager = start(TableManagerActivity.class, new Intent());
        RecyclerView grid = manager.findViewById(R.id.id_recycler_view);
        click(tile(grid, 1, 0).findViewById(R.id.layout_bg));
        Intent editIntent = opened(manager);
        TableEditActivity a = start(TableEditActivity.class, editIntent);
        // The table number "8" is shown with the 号桌 suffix.
        assertEquals("8号桌", text(a, R.id.tv_name));
        click(a, R.id.layout_name);
        answerInfo(a, "18");
        click(a, R.id.layout_people_num);
        answerInfo(a, "10");
        click(a, R.id.layout_save);
        idleUntil(a::isFinishing);
        returnTo(manager, editIntent, a);

        assertEquals("18", table.tableNo);
        assertEquals(10, table.peopleNum);
        // The grid refreshes only after the result returns, so the test waits for the new number
        // rather than asserting at once.
        idleUntil(() -> "18".equals(tileText(grid, 1, 0)));
    }
}
