/*
 * Prepares every screen test. server() clears static state left by earlier tests in the JVM and
 * resets ShopServer; login() then signs the manager in through the app's own Network gateway and
 * stores the user where the screens read it. Replies arrive on other threads, so idleUntil and
 * idleFor mix main-looper idling with real sleeps. nextStarted and screenshot inspect what the app
 * did. Both the server data and UserUtils are process-wide, so a test calls server() or login()
 * before anything else.
 */
package com.restaurant.diandian.merchant;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.google.gson.Gson;
import com.restaurant.diandian.merchant.app.AppManager;
import com.restaurant.diandian.merchant.app.AppSession;
import com.restaurant.diandian.merchant.bean.UserBean;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;
import com.restaurant.diandian.merchant.utils.CryptoUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Shared steps of the screen tests: a fresh backend stand-in, a logged-in manager, waiting for
 * replies, the next started screen and screenshots.
 */
public class TestSupport {

    /**
     * The shop code, account and password that every login here sends to the gateway.
     */
    public static final String SHOP_CODE = "10001";
    public static final String ACCOUNT = "admin";
    public static final String PASSWORD = "123456";

    /**
     * Starts the backend stand-in with its starting state and forgets any logged-in user. Also
     * forgets FileProvider's static roots: they were made from an earlier test's files folder, and
     * each Robolectric test has another one.
     */
    public static ShopServer server() {
        try {
            // Reflection reaches the private static sCache field; its value is cast to a Map and
            // emptied.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field stops setup with IllegalStateException instead of
            // leaving stale roots behind.
            throw new IllegalStateException(e);
        }
        // screens of earlier tests in this JVM are never destroyed: close them
        AppManager.getInstance().finishAllActivities();
        ShopServer server = ShopServer.start();
        // reset is called right after start, so the data is in its starting state whatever an
        // earlier test left.
        server.reset();
        // Clearing the user and AppSession.connected keeps a session from an earlier test out of
        // this one.
        UserUtils.setCurrentUser(null);
        AppSession.connected = false;
        return server;
    }

    /** Logs the data file's manager in through the app's own gateway call and stores the user. */
    public static UserBean login() throws Exception {
        return login(data -> { });
    }

    /** Like login(), after the test has changed the server's starting data (shop type, powers ...). */
    public static UserBean login(Consumer<ShopData> change) throws Exception {
        // The change runs on the freshly reset data before the login request, so edits such as the
        // shop type are in place when the server answers.
        change.accept(server().data);
        // The password goes through CryptoUtils.encrypt as in the app. toBlocking().first() waits
        // on this thread for the single reply, and Gson turns it into the UserBean.
        UserBean user = new Gson().fromJson(Network.getGatewayApi()
                .login(ACCOUNT, CryptoUtils.encrypt(PASSWORD, 16), SHOP_CODE).toBlocking().first(), UserBean.class);
        UserUtils.setCurrentUser(user);
        return user;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), 10 s at most. */
    public static void idleUntil(BooleanSupplier condition) {
        // Each of the 1000 rounds advances the looper clock 10 ms and sleeps 10 ms of real time,
        // so the wait ends after about 10 s.
        for (int i = 0; i < 1000; i++) {
            // idleFor moves the looper clock ahead, so delayed messages due within the 10 ms run
            // as well as work the reply threads posted.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            // The condition is checked after idling, so one that already holds returns after a
            // single round.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The real sleep gives background threads time to post their replies.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The latest toast text, or null if none, goes into the failure message to show what the
        // screen last reported.
        throw new AssertionError("condition not reached; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Idles for a while so that a reply that should change nothing has surely come. */
    public static void idleFor(long millis) throws Exception {
        // Loops on wall-clock time and only runs what is due. Unlike idleUntil it never moves the
        // looper clock, so delayed posts stay pending.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static Intent nextStarted() {
        // Reads from the application's shadow, so it sees starts made from any context. Each call
        // consumes one intent and returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Draws the activity's window into target/screens/NAME.png and returns the file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1×1, because createBitmap rejects a zero size when
        // the window was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the working directory of the test run.
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
