/*
 * Drives the employee editor end to end: adding, editing, resetting a password, deleting and the
 * save checks. Each test logs in as the manager with a waiter post and two areas set up, then
 * works the real screens. The edit screen is reached from the employee list, and the post and area
 * pickers are handed their intents and finished by hand. Each result is checked against the
 * ShopServer data and, where it matters, by logging in.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.AdminSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;
import com.restaurant.diandian.merchant.utils.CryptoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EmployeeEditActivityTest {

    /**
     * Key of the waiter post made in setUp.
     */
    private int waiter;
    /**
     * Id of the server's first floor, which exists before the test adds its own; it shows as row
     * 0, "大厅", in the area picker.
     */
    private String hall;
    private String rooms;

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
        waiter = addPost("服务员", "fd_dingdanguanli");
        hall = ShopServer.get().data.floors.get(0).floorid;
        // The second area, which becomes row 1 in the picker.
        rooms = addFloor("包间区", "1");
    }

    /** Opens the employee list, taps the employee and returns the edit screen. */
    private EmployeeEditActivity openFromList(String name) {
        EmployeeManagerActivity list = start(EmployeeManagerActivity.class, new Intent());
        ListView lv = list.findViewById(R.id.list_view);
        // The list is ready only when it shows every member the server holds.
        int n = ShopServer.get().data.members.size();
        idleUntil(() -> lv.getAdapter().getCount() == n);
        for (int i = 0; i < n; i++) {
            // Every row whose name matches is clicked, so names must be unique within a test.
            if (rowText(lv, i, R.id.tv_name).equals(name)) clickRow(lv, n, i);
        }
        // opened(list) is the intent the list fired on the click, which is then used to start the
        // edit screen.
        return start(EmployeeEditActivity.class, opened(list));
    }

    /** Picks the post at row pos and the areas at the given rows through the two pickers. */
    private void pickPostAndAreas(EmployeeEditActivity a, int pos, int... areaRows) {
        click(a, R.id.layout_post);
        Intent postIntent = opened(a);
        PostListActivity posts = start(PostListActivity.class, postIntent);
        clickRow((ListView) posts.findViewById(R.id.list_view), 1, pos);
        returnTo(a, postIntent, posts);
        click(a, R.id.layout_area);
        Intent areaIntent = opened(a);
        AreaListActivity areas = start(AreaListActivity.class, areaIntent);
        ListView lv = areas.findViewById(R.id.list_view);
        // Exactly two areas are expected: the hall from the server and the room area from setUp.
        idleUntil(() -> lv.getAdapter().getCount() == 2);
        // Each click toggles a checkbox, so a row that is already ticked gets unticked; for an
        // employee already in the hall, rows 0 and 1 leave only rooms ticked.
        for (int row : areaRows) lv.getAdapter().getView(row, null, lv).findViewById(R.id.checkbox).performClick();
        click(areas, R.id.tv_complete);
        returnTo(a, areaIntent, areas);
    }

    @Test
    public void addAnEmployeeWithNamePostAndAreas() {
        EmployeeEditActivity a = start(EmployeeEditActivity.class, new Intent().putExtra("isAdd", true));
        click(a, R.id.layout_name);
        answerInfo(a, "小王");
        // The last post is the waiter added in setUp.
        int row = ShopServer.get().data.posts.size() - 1;
        pickPostAndAreas(a, row, 0, 1);
        assertEquals("大厅,包间区", text(a, R.id.tv_area));
        click(a, R.id.layout_save);
        // Saving replies asynchronously, so the test waits for the screen to finish before
        // checking the result.
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // A new member is appended, so it is the last one in the list.
        ShopData.Member m = last(ShopServer.get().data.members);
        assertEquals("小王", m.name);
        assertEquals(waiter, m.postkey);
        assertEquals(Arrays.asList(hall, rooms), m.floorids);
        EmployeeManagerActivity list = start(EmployeeManagerActivity.class, new Intent());
        ListView lv = list.findViewById(R.id.list_view);
        int n = ShopServer.get().data.members.size();
        idleUntil(() -> lv.getAdapter().getCount() == n);
        assertEquals("小王", rowText(lv, n - 1, R.id.tv_name));
        assertEquals("服务员", rowText(lv, n - 1, R.id.tv_post));
    }

    @Test
    public void editAnEmployeesNamePostAreasAndState() {
        ShopData.Member m = addEmployee("小李", waiter, hall);
        // The cook is added after the waiter, so it becomes the last post and is the one picked
        // below.
        int cook = addPost("厨师", "fd_caipinguanli");
        EmployeeEditActivity a = openFromList("小李");
        assertEquals("大厅", text(a, R.id.tv_area));
        click(a, R.id.layout_name);
        answerInfo(a, "李师傅");
        // The employee started in the hall, so toggling rows 0 and 1 leaves only rooms, which is
        // what the later floorids check expects.
        pickPostAndAreas(a, ShopServer.get().data.posts.size() - 1, 0, 1);
        // Toggling the switch flips the employee from enabled to disabled, giving enable 0.
        click(a, R.id.switch_valid);
        click(a, R.id.layout_save);
        idleUntil(a::isFinishing);

        // m is read after the save, on the basis that addEmployee returned the server's own
        // record, which the edit updates.
        assertEquals("李师傅", m.name);
        assertEquals(cook, m.postkey);
        assertEquals(Arrays.asList(rooms), m.floorids);
        assertEquals(0, m.enable);
        EmployeeEditActivity again = openFromList("李师傅");
        assertEquals("厨师", text(again, R.id.tv_post));
    }

    @Test
    public void resetAPasswordLetsTheEmployeeLogInWith123456() throws Exception {
        ShopData.Member m = addEmployee("小李", waiter, "");
        // Logging in as the new employee makes them the current user, so the password change below
        // is made as them.
        assertTrue(login(m.code, "123456"));
        // The password becomes 888888, so the later successful login with 123456 can only come
        // from the reset.
        check(api().changePwd(CryptoUtils.encrypt("123456", 16), CryptoUtils.encrypt("888888", 16), token())
                .toBlocking().first());
        // Logging back in as admin is needed to open the editor with reset rights.
        loginAdmin2();
        EmployeeEditActivity a = openFromList("小李");
        click(a, R.id.layout_reset_pwd);
        clickOk();
        // The toast marks the end of the reset reply.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(login(m.code, "123456"));
    }

    @Test
    public void deleteAnEmployeeTakesThemOffTheListAndTheLogin() throws Exception {
        ShopData.Member m = addEmployee("小李", waiter, "");
        EmployeeEditActivity a = openFromList("小李");
        click(a, R.id.iv_delete);
        clickOk();
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        for (ShopData.Member x : ShopServer.get().data.members) assertFalse(x.name.equals("小李"));
        // Deleting also removes the login.
        assertFalse(login(m.code, "123456"));
    }

    @Test
    public void saveNeedsANameAndAPost() {
        EmployeeEditActivity a = start(EmployeeEditActivity.class, new Intent().putExtra("isAdd", true));
        // The name is checked before the post, so the first failure reports the missing name.
        click(a, R.id.layout_save);
        assertEquals("员工姓名不能为空", ShadowToast.getTextOfLatestToast());
        click(a, R.id.layout_name);
        answerInfo(a, "小王");
        click(a, R.id.layout_save);
        assertEquals("员工职位不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    /** Back to the manager after logging in as someone else, keeping the server's state. */
    private static void loginAdmin2() throws Exception {
        assertTrue(login("admin", "123456"));
    }
}
