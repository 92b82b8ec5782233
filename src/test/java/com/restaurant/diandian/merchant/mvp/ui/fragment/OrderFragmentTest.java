/*
 * Exercises the orders tab of MainActivity under Robolectric against the shop server. Each test
 * seeds a dine-in or takeout order, opens the tab and taps buttons in the list rows. It then
 * checks the server's order state, the text sent to the printer and the toasts. Preferences
 * written after the activity starts (printNum, isSeparate, isAcceptAndPrint) steer how confirm
 * prints. Later tests cover a lapsed login, a reply that arrives after the screen is destroyed,
 * activity recreation, and a takeout accepted after it was charged back.
 */
package com.restaurant.diandian.merchant.mvp.ui.fragment;

import static com.restaurant.diandian.merchant.OrdersSupport.*;
import static com.restaurant.diandian.merchant.PrinterSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.mvp.ui.activity.MainActivity;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;
import com.restaurant.diandian.merchant.utils.PreferenceUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Pattern;

/** The 订单 tab: dine-in orders (confirm, print, reprint) and takeout orders (accept, charge back). */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {
    /**
     * setUp seeds this dish, 宫保鸡丁 at 28, and table 8 for every test, after logging in as admin.
     */
    private ShopData.Item dish;
    private ShopData.Table table;

    @Before
    public void setUp() {
        loginAdmin();
        dish = item("宫保鸡丁", 28);
        table = table("8");
    }

    /**
     * Builds MainActivity through resume, switches to the orders tab and idles so the tab's
     * fragment is in place before rows are read.
     */
    private MainActivity openOrderTab() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.rb_order).performClick();
        idle();
        return a;
    }

    /**
     * The tag must name a fragment already added; "takeout" is added only after its button is
     * clicked, and otherwise f is null and this throws.
     */
    private static ListView list(MainActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return (ListView) f.getView().findViewById(R.id.list_view);
    }

    @Test
    public void confirmWithPrinterPrintsTheCopiesThenConfirmsAndReprints() throws Exception {
        String key = dineIn(table, dish, 2);
        connectPrinter();
        MainActivity a = openOrderTab();
        // printNum 2 asks for two copies of the confirm ticket.
        PreferenceUtils.putPreference(a, "printNum", 2);
        ListView list = list(a, "total");
        rows(list, 1);
        assertEquals("8号桌", rowText(list, 0, R.id.tv_table_name));
        assertEquals("确认", rowText(list, 0, R.id.btn_confirm));

        clickInRow(list, 0, R.id.btn_confirm);
        // Confirm is done once the server has the order confirmed and the row's button reads 再次打印
        // (print again).
        idleUntil(() -> order(key).isConfirm == 1 && "再次打印".equals(rowText(list, 0, R.id.btn_confirm)));
        String ticket = printed();
        // Splitting on the order-number marker gives one more piece than there are markers while
        // text follows the last one, so this counts 2 copies for printNum 2.
        assertEquals(2, ticket.split("订单编号").length - 1);
        // the dish's line: name, quantity and its subtotal (2 × 28.00)
        assertTrue(ticket, Pattern.compile("宫保鸡丁 +2 +56\\.00\n").matcher(ticket).find() && ticket.contains("好味小馆"));

        // Empties the captured output so the next wait sees only the reprint.
        paper.reset();
        clickInRow(list, 0, R.id.btn_confirm);
        idleUntil(() -> printed().contains("宫保鸡丁"));
    }

    @Test
    public void confirmWithoutPrinterAsksToConnectAndConfirmsOnceConnected() throws Exception {
        String key = dineIn(table, dish, 1);
        MainActivity a = openOrderTab();
        PreferenceUtils.putPreference(a, "isSeparate", true);
        PreferenceUtils.putPreference(a, "printNum", 3);
        ListView list = list(a, "total");
        rows(list, 1);

        // No printer is connected here, so confirm first shows a prompt to connect, and isConfirm
        // stays 0 until a printer is picked.
        clickInRow(list, 0, R.id.btn_confirm);
        idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(0, order(key).isConfirm);

        // 确认, then the scan finds the printer and the user picks it
        BluetoothDevice device = printer("POS-58", true);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.deviceListView);
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // The device list reaches 2 entries once the broadcast device is added after the one
        // already there, so index 1 is the found printer.
        idleUntil(() -> devices.getAdapter().getCount() == 2);
        devices.getAdapter().getView(1, null, devices).performClick();
        idleUntil(() -> order(key).isConfirm == 1);
        // separate tickets: one copy of the bill whatever printNum says, then a ticket for its one dish
        String ticket = printed();
        assertEquals(2, ticket.split("订单编号").length - 1);
        assertEquals(1, ticket.split("总金额").length - 1);
        assertEquals(android.view.View.GONE, a.findViewById(R.id.layout_print).getVisibility());
    }

    @Test
    public void withAcceptAndPrintOffConfirmDoesNotPrint() {
        String key = dineIn(table, dish, 1);
        MainActivity a = openOrderTab();
        // With isAcceptAndPrint off, confirm goes to the server without any printer prompt, and
        // printed() stays empty.
        PreferenceUtils.putPreference(a, "isAcceptAndPrint", false);
        ListView list = list(a, "total");
        rows(list, 1);

        clickInRow(list, 0, R.id.btn_confirm);
        idleUntil(() -> order(key).isConfirm == 1);
        idleUntil(() -> "再次打印".equals(rowText(list, 0, R.id.btn_confirm)));
        assertEquals("", printed());
    }

    @Test
    public void takeoutAcceptThenChargeBackPrintTheirTickets() throws Exception {
        String bid = takeout(dish, 2);
        connectPrinter();
        MainActivity a = openOrderTab();
        a.findViewById(R.id.btn_order_takeout).performClick();
        idle();
        ListView list = list(a, "takeout");
        rows(list, 1);
        assertEquals("微信外卖", rowText(list, 0, R.id.tv_table_name));

        clickInRow(list, 0, R.id.btn_confirm);
        // Accepting sets the book's status to "2" on the server and prints the takeout ticket with
        // the delivery address.
        idleUntil(() -> "2".equals(book(bid).status) && printed().contains("人民路1号"));
        assertFalse(printed().contains("(退)"));

        paper.reset();
        idleUntil(() -> rowView(list, 0, R.id.btn_charge_back).getVisibility() == android.view.View.VISIBLE);
        clickInRow(list, 0, R.id.btn_charge_back);
        // Charging back moves the status to "4" and prints a ticket whose header carries the (退)
        // mark.
        idleUntil(() -> "4".equals(book(bid).status) && printed().contains("微信外卖 (退)"));

        paper.reset();
        idleUntil(() -> rowView(list, 0, R.id.btn_reprint).getVisibility() == android.view.View.VISIBLE);
        clickInRow(list, 0, R.id.btn_reprint);
        // This is checked right after the click with no idle, so the reprint prints without
        // waiting on the looper, and it is the plain ticket again, not the charged-back one.
        assertTrue(printed().contains("人民路1号") && !printed().contains("(退)"));
    }

    @Test
    public void aLapsedLoginShowsTheServersMessageAndStopsAPull() {
        dineIn(table, dish, 1);
        // After reset the server no longer takes the seeded login, so the tab's first load gets
        // the lapsed-login message and the list stays empty.
        ShopServer.get().reset();
        MainActivity a = openOrderTab();
        idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(a, "total").getAdapter().getCount());

        // a finished pull, as SwipeRefreshLayout ends it: spinner on, then its listener
        OrderTotalFragment total = (OrderTotalFragment) a.getSupportFragmentManager().findFragmentByTag("total");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list(a, "total").getParent();
        // Counting toasts first lets the wait tell the pull's toast from the earlier one with the
        // same text.
        int toasts = ShadowToast.shownToastCount();
        swipe.setRefreshing(true);
        total.onRefresh();
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The failed pull must turn the spinner off.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aBillDetailRefusedAfterTheScreenClosedShowsNothing() throws Exception {
        dineIn(table, dish, 1);
        connectPrinter();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.rb_order).performClick();
        idle();
        ListView list = list(c.get(), "total");
        rows(list, 1);
        int toasts = ShadowToast.shownToastCount();
        synchronized (ShopServer.get()) { // the confirm's detail waits at the server until the screen is closed
            clickInRow(list, 0, R.id.btn_confirm);
            ShopServer.get().reset(); // and is then refused
            c.pause().stop().destroy();
        }
        // Half a second gives the refused reply time to arrive after the destroy; no toast may
        // come from the destroyed screen.
        TestSupport.idleFor(500);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void recreatedBeforeTheTakeoutTabWasOpenedItStillOpensIt() {
        takeout(dish, 1);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.rb_order).performClick();
        idle();
        // recreate() rebuilds MainActivity before the takeout tab was ever opened, and the button
        // must still add the takeout fragment.
        MainActivity a = c.recreate().get();
        idle();
        a.findViewById(R.id.btn_order_takeout).performClick();
        idle();
        rows(list(a, "takeout"), 1);
    }

    @Test
    public void acceptingAnOrderChargedBackMeanwhileIsRefusedAndPrintsNothing() throws Exception {
        String bid = takeout(dish, 1);
        connectPrinter();
        MainActivity a = openOrderTab();
        a.findViewById(R.id.btn_order_takeout).performClick();
        idle();
        ListView list = list(a, "takeout");
        rows(list, 1);
        // Charges back straight through the gateway API, blocking, with the logged-in token, so
        // the server changes the order while the list still shows it as new.
        Network.getGatewayApi().chargeBackTakeoutOrder(bid, UserUtils.getCurrentUser().getToken()).toBlocking().first();

        clickInRow(list, 0, R.id.btn_confirm);
        idleUntil(() -> "订单已处理，不能接单".equals(ShadowToast.getTextOfLatestToast()));
        // The refused accept leaves the accept button in place and prints nothing.
        assertEquals(android.view.View.VISIBLE, rowView(list, 0, R.id.btn_confirm).getVisibility());
        assertEquals("", printed());
    }
}
