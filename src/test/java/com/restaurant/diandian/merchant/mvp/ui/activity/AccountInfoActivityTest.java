/*
 * Logs in, opens AccountInfoActivity and checks the user's name and post. It then logs out through
 * the confirm dialog: LoginActivity must start, the screen must finish and the push alias must be
 * empty. A fresh SplashActivity afterwards must also lead to LoginActivity with no current user,
 * showing that logout cleared the stored session and not just the screen.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.restaurant.diandian.merchant.TestSupport.login;
import static com.restaurant.diandian.merchant.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

    @Test
    public void showsTheAccountAndLogoutLeadsToLoginAlsoOnTheNextStart() throws Exception {
        login();
        // Sets an alias before logout, so the empty alias checked later proves that logout cleared
        // it.
        JPushInterface.setAlias(RuntimeEnvironment.getApplication(), "before", null);
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountInfoActivity.class)).setup().get();
        assertEquals("王店长", ((TextView) account.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("店长", ((TextView) account.findViewById(R.id.tv_post_name)).getText().toString());

        account.findViewById(R.id.tv_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(nextStarted().getComponent().getClassName().endsWith(".LoginActivity"));
        assertTrue(account.isFinishing());
        assertEquals("", JPushInterface.getAlias());

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Two seconds of looper time let any delayed start from the splash screen run before
        // nextStarted is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(nextStarted().getComponent().getClassName().endsWith(".LoginActivity"));
        assertNull(com.restaurant.diandian.merchant.utils.UserUtils.getCurrentUser());
    }
}
