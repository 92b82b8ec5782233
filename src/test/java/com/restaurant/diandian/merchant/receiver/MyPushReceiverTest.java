/*
 * Sends broadcasts shaped like JPush's (an action, the app package as category, JSON text under
 * EXTRA_EXTRA) and checks what the app does with them: the text spoken through TextToSpeech, the
 * ticket bytes the connected printer got, the order state held by ShopData, and the activity
 * started. setUp logs in and runs SplashActivity so that one TextToSpeech instance exists, whose
 * shadow all tests read, and then clears the splash's delayed launch. Small helpers build payloads
 * and wait for speech; the tests cover dine-in, takeout, payment and service-call pushes, both
 * received and opened.
 */
package com.restaurant.diandian.merchant.receiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.OrdersSupport;
import com.restaurant.diandian.merchant.PrinterSupport;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.bean.GetTakeoutOrderListResultBean;
import com.restaurant.diandian.merchant.cache.UserDao;
import com.restaurant.diandian.merchant.mvp.ui.activity.BillDetailActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.LoginActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.ServiceDialogActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.SplashActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.TakeoutBillDetailActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.WebViewActivity;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.utils.PreferenceUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;

/** Pushes delivered as the JPush client delivers them, after a customer ordered. */
@RunWith(RobolectricTestRunner.class)
public class MyPushReceiverTest {

    /**
     * The same application both sends the broadcasts and stores the preferences the receiver
     * reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the shadow of the instance the splash created; heard() reads its spoken list.
     */
    private ShadowTextToSpeech voice;
    private ShopData.Table table;
    /**
     * The shared dish is priced 48, so an order of 2 totals 96.00 on the ticket.
     */
    private ShopData.Item fish;

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
        // the app's start hands the voice to the application
        Robolectric.buildActivity(SplashActivity.class).setup();
        // This is read straight after the splash is set up, so it is the instance the splash
        // created.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        voice = shadowOf(tts);
        // let the splash's delayed launch (1.6 s) happen now and take it, so it cannot land in a test's asserts
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        // setUp fails here if the splash started nothing within the 1.6 s.
        assertNotNull(TestSupport.nextStarted());
        table = OrdersSupport.table("8");
        fish = OrdersSupport.item("酸菜鱼", 48);
    }

    /**
     * This takes alternating keys and values, so json("orderno", x) gives {"orderno": x}; an odd
     * count fails with ArrayIndexOutOfBoundsException on the last key.
     */
    private static JsonObject json(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    /**
     * A JsonObject value is nested as an object, and any other value is cast to String, so only
     * those two kinds work.
     */
    private void push(String action, String field, Object value) {
        JsonObject extra = new JsonObject();
        if (value instanceof JsonObject) extra.add(field, (JsonObject) value);
        else extra.addProperty(field, (String) value);
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra.toString()));
        // Idling the main looper runs the receiver and whatever it posts there; work done on other
        // threads still needs idleUntil.
        shadowOf(getMainLooper()).idle();
    }

    /** What was spoken, once the speech threads are done. */
    private List<String> heard(int n) throws Exception {
        // After at least n utterances, another 100 ms gives any extra utterance time to appear, so
        // the exact-list asserts fail on repeats.
        TestSupport.idleUntil(() -> voice.getSpokenTextList().size() >= n);
        TestSupport.idleFor(100);
        return voice.getSpokenTextList();
    }

    private static int count(String text, String what) {
        int n = 0;
        // The needle is quoted so it matches literally; matches are counted without overlap, and
        // "订单编号" is counted once per ticket printed.
        for (Matcher m = Pattern.compile(Pattern.quote(what)).matcher(text); m.find(); ) n++;
        return n;
    }

    private String dineInPush(String action) {
        String key = OrdersSupport.dineIn(table, fish, 2);
        // Here the field holds the JSON as a string, not as a nested object, with the message to
        // be spoken.
        push(action, "cfmainkey", json("cfmainkey", key, "msg", "8号桌有新的点单").toString());
        return key;
    }

    @Test
    public void aNewDineInOrderIsSpokenPrintedAndMarkedPrinted() throws Exception {
        // A value of 2 copies is why the order header must appear twice below.
        PreferenceUtils.putPreference(app, "printNum", 2);
        PrinterSupport.connect(PrinterSupport.printer("POS-58", true));
        String key = dineInPush(JPushInterface.ACTION_NOTIFICATION_RECEIVED);

        // isConfirm turning to 1 is the sign the order was printed and marked; waiting on it also
        // waits for the print.
        TestSupport.idleUntil(() -> OrdersSupport.order(key).isConfirm == 1);
        assertEquals(1, OrdersSupport.order(key).isConfirm);
        assertEquals(Collections.singletonList("8号桌有新的点单"), heard(1));
        String ticket = PrinterSupport.printed();
        // The ticket begins with ESC @, the ESC/POS printer initialise command.
        assertTrue(ticket.startsWith("\u001b@"));
        assertEquals(2, count(ticket, "订单编号"));
        assertTrue(ticket.contains("桌号:8"));
        assertTrue(ticket.contains("酸菜鱼"));
        // The total is 2 × 48 = 96.00.
        assertTrue(ticket.contains("96.00"));
    }

    @Test
    public void twoDineInOrdersPushedTogetherAreBothPrintedAndConfirmed() throws Exception {
        PrinterSupport.connect(PrinterSupport.printer("POS-58", true));
        String first = OrdersSupport.dineIn(table, fish, 1);
        String second = OrdersSupport.dineIn(OrdersSupport.table("9"), fish, 2);
        // what would end the app: an exception thrown on its main thread
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        // Exceptions on the main thread are collected instead of ending the run, so the assert
        // below can show them.
        main.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            for (String key : new String[]{first, second}) {
                // Both broadcasts are sent without idling between them, so the two orders are
                // handled together.
                app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName())
                        .putExtra(JPushInterface.EXTRA_EXTRA, json("cfmainkey", key).toString()));
            }
            TestSupport.idleUntil(() -> OrdersSupport.order(first).isConfirm == 1 && OrdersSupport.order(second).isConfirm == 1);
        } finally {
            // The previous handler is restored even when the wait fails, so later tests are not
            // affected.
            main.setUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), crashes);
        String ticket = PrinterSupport.printed();
        assertTrue(ticket, ticket.contains("桌号:8") && ticket.contains("桌号:9"));
        // There are two headers for two orders, so each order was printed once.
        assertEquals(2, count(ticket, "订单编号"));
    }

    @Test
    public void separateTicketsPrintOneTicketPerItem() throws Exception {
        PreferenceUtils.putPreference(app, "isSeparate", true);
        // printNum is set to 3, yet the count below is 2, so in separate mode this setting does
        // not multiply the tickets.
        PreferenceUtils.putPreference(app, "printNum", 3);
        PrinterSupport.connect(PrinterSupport.printer("POS-58", true));
        String key = dineInPush(JPushInterface.ACTION_NOTIFICATION_RECEIVED);

        TestSupport.idleUntil(() -> OrdersSupport.order(key).isConfirm == 1);
        // the bill once, then a ticket for its one dish
        assertEquals(2, count(PrinterSupport.printed(), "订单编号"));
    }

    @Test
    public void withoutAutoPrintOrAPrinterTheOrderIsOnlySpoken() throws Exception {
        // A printer is made but not connected, so nothing can print.
        PrinterSupport.printer("POS-58", true);
        String key = OrdersSupport.dineIn(table, fish, 1);
        // A bare key with no msg makes the app speak its default sentence.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "cfmainkey", key); // no printer connected

        assertEquals(Collections.singletonList("你有新的餐厅商家点单"), heard(1));
        PrinterSupport.connect(PrinterSupport.printer("POS-58", true));
        // With auto-print turned off, a connected printer still gets nothing.
        PreferenceUtils.putPreference(app, "isAutoPrint", false);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "cfmainkey", key);
        assertEquals(2, heard(2).size());
        assertEquals(0, PrinterSupport.paper.size());
        // The order stays unconfirmed, because confirming follows printing.
        assertEquals(0, OrdersSupport.order(key).isConfirm);
    }

    @Test
    public void aNewTakeoutOrderIsSpokenOncePrintedAndAccepted() throws Exception {
        PrinterSupport.connect(PrinterSupport.printer("POS-58", true));
        ShopData.Book book = OrdersSupport.book(OrdersSupport.takeout(fish, 2));
        // A takeout push carries the order number in a "book" object.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "book", json("orderno", book.orderno));

        // Status "2" is what the order must reach once it has been printed and accepted.
        TestSupport.idleUntil(() -> "2".equals(book.status));
        assertEquals("2", book.status);
        assertEquals(Collections.singletonList("您有新的外卖订单"), heard(1));
        String ticket = PrinterSupport.printed();
        assertTrue(ticket.contains(book.orderno));
        assertTrue(ticket.contains("酸菜鱼"));
        // The delivery address set by OrdersSupport.takeout must be printed.
        assertTrue(ticket.contains("人民路1号"));
    }

    @Test
    public void aPaymentIsSpoken() throws Exception {
        JsonObject price = new JsonObject();
        // The price is sent as a JSON number; it is spoken back as "25.5".
        price.addProperty("price", 25.5);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "price", price);
        assertEquals(Collections.singletonList("收到了25.5元"), heard(1));
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void aServiceCallShowsItsDialogAndIsSpoken() throws Exception {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "fuwu", json("tablename", "8", "msg", "请加水"));
        assertEquals(Collections.singletonList("8呼叫服务"), heard(1));
        Intent started = TestSupport.nextStarted();
        assertEquals(ServiceDialogActivity.class.getName(), started.getComponent().getClassName());
        // The receiver starts the dialog screen from a non-activity context, which on Android
        // needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        for (int button : new int[]{R.id.btn_confirm, R.id.iv_close}) {
            // A fresh screen is built from the same intent in each round, so both the confirm and
            // the close button are shown to dismiss the dialog and finish the screen.
            ServiceDialogActivity screen = Robolectric.buildActivity(ServiceDialogActivity.class, started).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("8号桌呼叫服务", ((TextView) dialog.findViewById(R.id.tv_table_name)).getText().toString());
            assertEquals("请加水", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void openingANotificationOpensItsOrder() throws Exception {
        String key = dineInPush(JPushInterface.ACTION_NOTIFICATION_OPENED);
        Intent bill = TestSupport.nextStarted();
        assertEquals(BillDetailActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(key, bill.getStringExtra("cfmainkey"));
        // No printer is connected in this test, so the order is still unconfirmed (0).
        assertEquals(0, bill.getIntExtra("isConfirm", -1));

        ShopData.Book book = OrdersSupport.book(OrdersSupport.takeout(fish, 1));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "book", json("orderno", book.orderno));
        // The takeout detail starts only after work off the main looper, so it is waited for
        // instead of expected right after push.
        TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent takeout = TestSupport.nextStarted();
        assertEquals(TakeoutBillDetailActivity.class.getName(), takeout.getComponent().getClassName());
        assertEquals(book.bid, ((GetTakeoutOrderListResultBean.RowsEntity) takeout.getSerializableExtra("data")).getBid());

        JsonObject price = new JsonObject();
        price.addProperty("price", 25.5);
        // A payment with a url opens that url in WebViewActivity.
        price.addProperty("url", "http://127.0.0.1:18080/pay/1");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "price", price);
        Intent web = TestSupport.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/pay/1", web.getStringExtra("url"));
    }

    @Test
    public void openingANotificationWithNoUserOpensTheLoginScreen() throws Exception {
        String key = OrdersSupport.dineIn(table, fish, 1);
        new UserDao(app).clearUser(); // logged out, as the merchant tab does
        // The stored user and the in-memory current user are both cleared, so the opened
        // notification meets no user.
        UserUtils.setCurrentUser(null);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "cfmainkey", key);
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }
}
