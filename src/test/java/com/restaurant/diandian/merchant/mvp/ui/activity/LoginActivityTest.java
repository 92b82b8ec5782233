/*
 * Tests the login screen against the test server without a logged-in user. A correct login
 * finishes the screen, opens MainActivity, stores the token both in the current user and in the
 * UserDao store, and sets the JPush alias. Empty fields are reported one at a time. A wrong
 * password leaves the screen open and nobody logged in.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.cache.UserDao;
import com.restaurant.diandian.merchant.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        // Only the server is started here, not a login, so each test begins with no current user.
        TestSupport.server();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills shop code, account and password and taps login; the checks and the request all start
     * from that tap.
     */
    private void login(String shopCode, String account, String password) {
        ((EditText) activity.findViewById(R.id.et_shop_code)).setText(shopCode);
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void theManagerLogsInAndTheMainScreenOpens() throws Exception {
        login(TestSupport.SHOP_CODE, TestSupport.ACCOUNT, TestSupport.PASSWORD);
        // The login reply arrives asynchronously, so the test waits for the screen to finish
        // before looking at the next started activity.
        TestSupport.idleUntil(() -> activity.isFinishing());
        Intent next = TestSupport.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String token = UserUtils.getCurrentUser().getToken();
        // The token in memory must equal the one persisted through UserDao, so a later launch
        // reads the same session.
        assertEquals(token, new UserDao(activity).getUser().getToken());
        // the manager holds the order power, so pushes are addressed to his token
        assertEquals(token, JPushInterface.getAlias());
    }

    /**
     * The checks run in field order: with all three empty only the shop code is named, and filling
     * each field in turn moves the message on. No activity is ever started.
     */
    @Test
    public void anEmptyFieldIsNamedInOrder() {
        login("", "", "");
        assertEquals("商家编码不能为空", ShadowToast.getTextOfLatestToast());
        login(TestSupport.SHOP_CODE, "", "");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        login(TestSupport.SHOP_CODE, TestSupport.ACCOUNT, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        login(TestSupport.SHOP_CODE, TestSupport.ACCOUNT, "654321");
        // The server's refusal arrives asynchronously; the test waits for any toast, then checks
        // that it is the server's own message.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(UserUtils.getCurrentUser());
        assertNull(TestSupport.nextStarted());
    }
}
