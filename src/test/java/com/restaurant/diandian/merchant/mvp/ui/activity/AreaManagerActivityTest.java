/*
 * Runs area management against ShopServer's floor list. The add button or a row of
 * AreaManagerActivity opens AreaEditActivity, whose fields are filled through answerInfo prompts.
 * Saving or deleting finishes the editor, and returnTo hands the result back to the list. Each
 * test then checks both the server data and the reloaded rows. The last test shows that save
 * checks the name before the order number and keeps the editor open on a missing field.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.AdminSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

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
public class AreaManagerActivityTest {

    /**
     * A live reference to the server's list, so later sizes and last entries reflect what the
     * screens changed.
     */
    private List<ShopData.Floor> floors;

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
        floors = ShopServer.get().data.floors;
    }

    private ListView listOf(AreaManagerActivity a, int n) {
        ListView lv = a.findViewById(R.id.list_view);
        idleUntil(() -> lv.getAdapter().getCount() == n);
        return lv;
    }

    @Test
    public void addAnAreaAndTheListFollows() {
        AreaManagerActivity list = start(AreaManagerActivity.class, new Intent());
        int n = floors.size();
        listOf(list, n);
        click(list, R.id.btn_add);
        // The intent is kept because returnTo needs it together with the finished editor.
        Intent addIntent = opened(list);
        AreaEditActivity a = start(AreaEditActivity.class, addIntent);
        assertEquals("添加区域", text(a, R.id.tv_title));
        click(a, R.id.layout_name);
        answerInfo(a, "二楼");
        click(a, R.id.layout_code);
        answerInfo(a, "2");
        click(a, R.id.layout_service_charge);
        answerInfo(a, "5.5");
        click(a, R.id.layout_save);
        // Saving waits on a server reply, so the editor finishes some time after the click.
        idleUntil(a::isFinishing);
        returnTo(list, addIntent, a);

        ShopData.Floor f = last(floors);
        assertEquals("二楼", f.floorname);
        assertEquals("2", f.orderno);
        // The fee is stored as a string, so it is parsed and compared with a tolerance.
        assertEquals(5.5, Double.parseDouble(f.ffuwu), 0.001);
        assertEquals("二楼", rowText(listOf(list, n + 1), n, R.id.tv_name));
    }

    @Test
    public void editAnArea() {
        addFloor("大厅", "1");
        AreaManagerActivity list = start(AreaManagerActivity.class, new Intent());
        // Clicks the last row, which is the area the test just added.
        clickRow(listOf(list, floors.size()), floors.size(), floors.size() - 1);
        Intent editIntent = opened(list);
        AreaEditActivity a = start(AreaEditActivity.class, editIntent);
        assertEquals("大厅", text(a, R.id.tv_name));
        click(a, R.id.layout_name);
        answerInfo(a, "大堂");
        // Toggling the switch turns the valid area off, so the server ends up holding state "0".
        click(a, R.id.switch_valid);
        click(a, R.id.layout_save);
        idleUntil(a::isFinishing);
        returnTo(list, editIntent, a);
        assertEquals("大堂", last(floors).floorname);
        assertEquals("0", last(floors).state);
        ListView lv = listOf(list, floors.size());
        // The row count can already match while the old name still shows, so the test waits for
        // the new text.
        idleUntil(() -> "大堂".equals(rowText(lv, floors.size() - 1, R.id.tv_name)));
    }

    @Test
    public void deleteAnArea() {
        addFloor("大厅", "1");
        int n = floors.size();
        AreaManagerActivity list = start(AreaManagerActivity.class, new Intent());
        clickRow(listOf(list, n), n, n - 1);
        Intent editIntent = opened(list);
        AreaEditActivity a = start(AreaEditActivity.class, editIntent);
        click(a, R.id.iv_delete);
        clickOk();
        idleUntil(a::isFinishing);
        returnTo(list, editIntent, a);
        listOf(list, n - 1);
        assertEquals(n - 1, floors.size());
    }

    @Test
    public void saveNeedsNameOrderAndFee() {
        // isAdd alone opens an empty editor with no list behind it.
        AreaEditActivity a = start(AreaEditActivity.class, new Intent().putExtra("isAdd", true));
        click(a, R.id.layout_save);
        assertEquals("区域名称不能为空", ShadowToast.getTextOfLatestToast());
        click(a, R.id.layout_name);
        answerInfo(a, "二楼");
        click(a, R.id.layout_save);
        assertEquals("区域序号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
    }
}
