/*
 * Tests the app's start by running the splash screen, advancing time, then opening whatever screen
 * it launched. Each test sets up the server, and with TestSupport.login a stored user, before
 * start() runs.
 */
package com.restaurant.diandian.merchant;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.restaurant.diandian.merchant.mvp.ui.activity.LoginActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.MainActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;

/**
 * The app's start, as the launcher starts it: the splash screen waits, then opens the login screen
 * or, with a stored user, the main screen. Prints the screen reached and saves its picture under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private Activity start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // 1600 ms of main-looper time lets the splash's delayed start fire.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = TestSupport.nextStarted();
        // Builds the screen named in the splash's intent, with that intent, as if the system had
        // started it.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Half a second more so the screen's posted work has run before the picture is taken.
        TestSupport.idleFor(500);
        File png = TestSupport.screenshot(screen, screen.getClass().getSimpleName());
        System.out.println("screen reached: " + screen.getClass().getSimpleName() + ", picture " + png.getAbsolutePath());
        return screen;
    }

    @Test
    public void withoutStoredUserTheLoginScreenOpens() throws Exception {
        // Server only and no login, so there is no stored user.
        TestSupport.server();
        assertTrue(start() instanceof LoginActivity);
    }

    @Test
    public void withStoredUserTheMainScreenOpens() throws Exception {
        TestSupport.login();
        assertTrue(start() instanceof MainActivity);
    }

    @Test
    public void backOnTheSplashExitsTheApp() throws Exception {
        // Back on the splash must also finish the login screen opened before it, kill the process
        // and start nothing.
        TestSupport.server();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
        assertTrue(login.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(null, TestSupport.nextStarted());
    }
}
