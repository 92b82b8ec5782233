/*
 * Covers adding tables from the table grid, one at a time or as a numbered batch. Each test starts
 * TableAddActivity, whose single and multiple forms are fragments found by tag. Form rows are
 * filled through the AdminSupport helpers that answer the screens they open. The saved tables are
 * read back from ShopServer's data and from the grid's tiles after the result is handed back with
 * returnTo.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.AdminSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TableAddActivityTest {

    /**
     * The first floor's id, which every added table is expected to carry after pickHall.
     */
    private String hall;
    /**
     * The server's live table list, so tables saved during a test show up here without a new
     * lookup.
     */
    private List<ShopData.Table> tables;

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
        hall = ShopServer.get().data.floors.get(0).floorid;
        tables = ShopServer.get().data.tables;
        // The camera permission is granted before any screen starts, ahead of the QR-code row
        // being used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The view id in the fragment shown under tag, as both fragments use the same ids. */
    private View in(TableAddActivity a, String tag, int id) {
        // Both forms use the same view ids, so the lookup goes through the fragment's tag to pick
        // the right one.
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    private void pickHall(TableAddActivity a, String tag) {
        // Picks the first area on the area list, completes it, and hands the area screen's result
        // back to the add screen.
        click(in(a, tag, R.id.layout_area));
        Intent areaIntent = opened(a);
        AreaListActivity areas = start(AreaListActivity.class, areaIntent);
        ListView lv = areas.findViewById(R.id.list_view);
        clickRow(lv, 1, 0);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.checkbox).performClick();
        click(areas, R.id.tv_complete);
        returnTo(a, areaIntent, areas);
    }

    /** Opens the add screen from the grid's add button. */
    private TableAddActivity openAdd(TableManagerActivity manager) {
        click(manager, R.id.btn_add);
        return start(TableAddActivity.class, opened(manager));
    }

    /** Fills the single form (a room when room) and saves; hands the result back to the grid. */
    private void addSingle(TableManagerActivity manager, boolean room, String name, String qr) {
        TableAddActivity a = openAdd(manager);
        if (room) click(in(a, "single", R.id.switch_room));
        click(in(a, "single", R.id.layout_name));
        answerInfo(a, name);
        click(in(a, "single", R.id.layout_people_num));
        answerInfo(a, "6");
        click(in(a, "single", R.id.layout_qr_code));
        // The scan result is a full URL. The form keeps only the code parameter, so a URL ending
        // code=QR12 shows QR12.
        answer(a, new Intent().putExtra("result", "https://qr.example/t?shop=1&code=" + qr));
        assertEquals(qr, ((android.widget.TextView) in(a, "single", R.id.tv_qr_code)).getText().toString());
        click(in(a, "single", R.id.layout_fee));
        answerInfo(a, "3");
        pickHall(a, "single");
        click(in(a, "single", R.id.layout_save));
        // Save finishes the screen with RESULT_OK. Handing that result back makes the grid reload,
        // and the new tile is read from it.
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        returnTo(manager, a.getIntent(), a);
    }

    @Test
    public void addOneTableThenARoomWithTheScannedQrCode() {
        TableManagerActivity manager = start(TableManagerActivity.class, new Intent());
        RecyclerView grid = manager.findViewById(R.id.id_recycler_view);
        addSingle(manager, false, "12", "QR12");
        ShopData.Table t = last(tables);
        assertEquals("12", t.tableNo);
        assertEquals(6, t.peopleNum);
        assertEquals("QR12", t.qrCode);
        assertEquals(hall, t.floorid);
        assertEquals("12", tileText(grid, 1, 0));

        // With the room switch on, the name goes to tableName. The grid now holds two tiles and
        // shows the room at index 1.
        addSingle(manager, true, "雅间", "QR13");
        assertEquals("雅间", last(tables).tableName);
        assertEquals("雅间", tileText(grid, 2, 1));
    }

    @Test
    public void addTablesInABatchSkippingThreesAndFours() {
        TableManagerActivity manager = start(TableManagerActivity.class, new Intent());
        TableAddActivity a = openAdd(manager);
        click(a, R.id.layout_multiple);
        click(in(a, "multiple", R.id.layout_table_start));
        answerInfo(a, "1");
        click(in(a, "multiple", R.id.layout_num));
        answerInfo(a, "6");
        // Start 1, count 6, with threes and fours skipped, gives 1, 2, 5, 6, 7, 8: numbers 3 and 4
        // are passed over and counting goes on until six tables exist.
        click(in(a, "multiple", R.id.switch_no_three));
        click(in(a, "multiple", R.id.switch_no_four));
        click(in(a, "multiple", R.id.layout_people_num));
        answerInfo(a, "4");
        click(in(a, "multiple", R.id.layout_fee));
        answerInfo(a, "0");
        pickHall(a, "multiple");
        click(in(a, "multiple", R.id.layout_save));
        idleUntil(a::isFinishing);

        List<String> numbers = new ArrayList<>();
        for (ShopData.Table t : tables) numbers.add(t.tableNo);
        assertEquals(Arrays.asList("1", "2", "5", "6", "7", "8"), numbers);
        returnTo(manager, a.getIntent(), a);
        RecyclerView grid = manager.findViewById(R.id.id_recycler_view);
        // The grid shows the six new tables in order, first tile 1 and last tile 8.
        assertEquals("1", tileText(grid, 6, 0));
        assertEquals("8", tileText(grid, 6, 5));
    }

    @Test
    public void batchModeOpensAfterTheScreenIsTurned() {
        // recreate() rebuilds the screen as a rotation would. The batch switch must still find the
        // restored fragments by their tags and swap which one is visible.
        TableAddActivity a = Robolectric.buildActivity(TableAddActivity.class, new Intent()).setup().recreate().get();
        click(a, R.id.layout_multiple);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("multiple").isVisible());
        assertFalse(a.getSupportFragmentManager().findFragmentByTag("single").isVisible());
    }

    @Test
    public void aTableNeedsItsQrCode() {
        TableAddActivity a = start(TableAddActivity.class, new Intent());
        click(in(a, "single", R.id.layout_name));
        answerInfo(a, "12");
        click(in(a, "single", R.id.layout_people_num));
        answerInfo(a, "6");
        // Saving without a QR code shows the toast and leaves the screen open.
        click(in(a, "single", R.id.layout_save));
        assertEquals("二维码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
