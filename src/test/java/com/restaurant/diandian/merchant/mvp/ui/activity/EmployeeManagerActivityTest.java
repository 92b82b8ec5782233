/*
 * Robolectric tests of the staff list screen against the in-process ShopServer, with a login
 * before each test. They check that a newly added employee appears in the last row with name and
 * post, and that the add button shows. They check that a list reply arriving after the screen was
 * destroyed is not applied. They also check that an employee whose post holds a single permission
 * code gets no add button and read-only employee and post editors.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.AdminSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EmployeeManagerActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
    }

    @Test
    public void listShowsNamesAndPostsAndTheAddButtonForTheManager() {
        // Creates a post with one permission code and keeps its key for the new employee.
        int waiter = addPost("服务员", "fd_dingdanguanli");
        addEmployee("小李", waiter, "");
        EmployeeManagerActivity a = start(EmployeeManagerActivity.class, new Intent());
        ListView list = a.findViewById(R.id.list_view);
        int n = ShopServer.get().data.members.size();
        // The list loads asynchronously; waiting for the server's full member count makes sure the
        // new employee's row, the last one, exists.
        idleUntil(() -> list.getAdapter().getCount() == n);
        assertEquals("小李", rowText(list, n - 1, R.id.tv_name));
        assertEquals("服务员", rowText(list, n - 1, R.id.tv_post));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_add).getVisibility());
    }

    @Test
    public void aListThatComesAfterTheScreenClosedIsDropped() throws Exception {
        ActivityController<EmployeeManagerActivity> c;
        // The screen is built and taken through pause, stop and destroy inside the block, so the
        // stalled reply can only be delivered after destruction.
        synchronized (ShopServer.get()) { // the list waits at the server until the screen is closed
            c = Robolectric.buildActivity(EmployeeManagerActivity.class, new Intent()).setup();
            c.pause().stop().destroy();
        }
        // Releasing the monitor and idling 500 ms gives the late reply time to land; an empty
        // adapter shows that it was discarded.
        TestSupport.idleFor(500);
        assertEquals(0, ((ListView) c.get().findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void withoutTheStaffPowerThereIsNoAddButtonAndTheEditScreenIsReadOnly() throws Exception {
        int waiter = addPost("服务员", "fd_dingdanguanli");
        ShopData.Member m = addEmployee("小李", waiter, "");
        // Switches the session to the new employee, and the assertion stops the test at once if
        // that login is refused.
        assertEquals(true, login(m.code, "123456"));
        EmployeeManagerActivity a = start(EmployeeManagerActivity.class, new Intent());
        ListView list = a.findViewById(R.id.list_view);
        // Taps the first row once the list holds every member, so that this screen has launched
        // the editor intent used below.
        clickRow(list, ShopServer.get().data.members.size(), 0);
        assertEquals(View.GONE, a.findViewById(R.id.btn_add).getVisibility());

        EmployeeEditActivity edit = start(EmployeeEditActivity.class, opened(a));
        assertEquals(View.GONE, edit.findViewById(R.id.layout_save).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.iv_delete).getVisibility());
        assertFalse(edit.findViewById(R.id.layout_name).isClickable());
        assertFalse(edit.findViewById(R.id.switch_valid).isEnabled());
        // Even the post editor opened in add mode offers this user no save action.
        PostEditActivity post = start(PostEditActivity.class, new Intent().putExtra("isAdd", true));
        assertEquals(View.GONE, post.findViewById(R.id.layout_save).getVisibility());
    }
}
