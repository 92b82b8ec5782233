/*
 * Tests the change-password screen. The form is filled and confirmed, and then the gateway login
 * API is called directly to see which password works. A successful change finishes the screen,
 * starts the login screen and clears the current user. Empty fields and a mismatched confirmation
 * each produce their own toast. A wrong old password is refused by the server and leaves the
 * password unchanged.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static com.restaurant.diandian.merchant.TestSupport.login;
import static com.restaurant.diandian.merchant.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.CryptoUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {

    /**
     * Opens the screen with an explicit intent after login(); a test that skips login() has no
     * user in place.
     */
    private ModifyPwdActivity open() {
        return Robolectric.buildActivity(ModifyPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyPwdActivity.class)).setup().get();
    }

    private static void fill(ModifyPwdActivity a, String old, String pwd, String confirm) {
        ((EditText) a.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) a.findViewById(R.id.et_new_pwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.et_confirm_pwd)).setText(confirm);
        a.findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * Calls the gateway login directly and blocks for its first reply. The user is "admin", the
     * password goes through CryptoUtils.encrypt(pwd, 16), and the third argument is "10001". The
     * reply's code is returned; these tests treat 100 as a successful login.
     */
    private static int loginCode(String pwd) throws Exception {
        JsonObject reply = Network.getGatewayApi().login("admin", CryptoUtils.encrypt(pwd, 16), "10001")
                .toBlocking().first();
        return reply.get("code").getAsInt();
    }

    @Test
    public void changeThenOnlyTheNewPasswordLogsIn() throws Exception {
        login();
        ModifyPwdActivity a = open();
        // Old "123456", new and confirm "654321"; the screen finishes only after the server
        // accepts the change.
        fill(a, "123456", "654321", "654321");
        idleUntil(a::isFinishing);
        assertTrue(nextStarted().getComponent().getClassName().endsWith(".LoginActivity"));
        assertNull(UserUtils.getCurrentUser());
        assertEquals(100, loginCode("654321"));
        // The old password must now fail, so anything but 100 passes.
        assertFalse(loginCode("123456") == 100);
    }

    @Test
    public void emptyFieldsAndDifferentConfirmationEachHaveTheirMessage() throws Exception {
        login();
        ModifyPwdActivity a = open();
        // Each row is old, new, confirm, expected toast. The checks stop at the first empty field,
        // and a mismatch is checked last: "2" vs "3" gives "两次新密码不相同". Since none of these leave
        // the screen, the same activity serves every row.
        String[][] cases = {{"", "1", "1", "请输入原密码"}, {"1", "", "1", "请输入新密码"},
                {"1", "2", "", "请输入确认密码"}, {"1", "2", "3", "两次新密码不相同"}};
        for (String[] c : cases) {
            fill(a, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheScreenStays() throws Exception {
        login();
        ModifyPwdActivity a = open();
        fill(a, "000000", "654321", "654321");
        // The refusal comes from the server, so the test waits for its toast.
        idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The old password "123456" still logs in, so the refused request changed nothing.
        assertEquals(100, loginCode("123456"));
    }
}
