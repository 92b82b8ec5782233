/*
 * Test steps for the order screens. They log in a manager with printer output captured in memory,
 * add dishes and tables straight to the server's data, place customer orders through the server's
 * customer entry, look up the orders the server keeps, and help with list rows. Keys for new
 * dishes and tables come from the current list sizes, so they stay unique only while entries are
 * appended.
 */
package com.restaurant.diandian.merchant;

import static com.restaurant.diandian.merchant.TestSupport.idleUntil;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;
import com.restaurant.diandian.merchant.utils.PrinterHelper;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Steps the order screen tests share. */
public class OrdersSupport {
    /** Starts and resets the server stand-in, logs the manager in, no printer connected. */
    public static void loginAdmin() {
        // The checked exception becomes unchecked, so callers need no throws clause.
        try {
            TestSupport.login();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Print output goes into this buffer, which PrinterSupport.printed reads.
        PrinterSupport.paper = new ByteArrayOutputStream();
        PrinterHelper.setOutputStream(PrinterSupport.paper);
    }


    public static void idle() {
        idleUntil(() -> true);
        // Twenty rounds of 10 ms on the main looper's clock plus 10 ms of real sleep, about 200 ms
        // each, give background threads time to post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A dish on sale. */
    public static ShopData.Item item(String name, double price) {
        ShopData data = ShopServer.get().data;
        ShopData.Item it = new ShopData.Item();
        // The first dish gets 101, the next 102.
        it.itemkey = 100 + data.items.size() + 1;
        it.name = name;
        it.discountPrice = price;
        data.items.add(it);
        return it;
    }

    /** A table in the hall. */
    public static ShopData.Table table(String no) {
        ShopData data = ShopServer.get().data;
        ShopData.Table t = new ShopData.Table();
        // The first table gets 51, the next 52; every table is in area 1 with 4 seats.
        t.tableposkey = 50 + data.tables.size() + 1;
        t.tableNo = no;
        t.peopleNum = 4;
        t.floorid = "1";
        data.tables.add(t);
        return t;
    }

    /** A customer orders n of the dish at the table (customer-side entry); returns its cfmainkey. */
    public static String dineIn(ShopData.Table t, ShopData.Item it, int n) {
        // The false flag sets this apart from the dine-in order in MainTabSupport.sales, which
        // passes true.
        return ShopServer.get().placeDineInOrder(t.tableposkey, Collections.singletonMap(it.itemkey, n), false)
                .get("cfmainkey").getAsString();
    }

    /** A customer places a paid takeout order; returns its bid. */
    public static String takeout(ShopData.Item it, int n) {
        return ShopServer.get().placeTakeoutOrder(Collections.singletonMap(it.itemkey, n), "张三", "13900000000",
                "人民路1号", "少辣").get("bid").getAsString();
    }

    /** The order as the server keeps it. */
    public static ShopData.Order order(String cfmainkey) {
        for (ShopData.Meal m : ShopServer.get().data.meals) {
            // Searches every meal's orders; returns null when no order has that key.
            for (ShopData.Order o : m.orders) if (o.cfmainkey.equals(cfmainkey)) return o;
        }
        return null;
    }

    public static ShopData.Book book(String bid) {
        for (ShopData.Book b : ShopServer.get().data.books) if (b.bid.equals(bid)) return b;
        return null;
    }

    /** Idles until the list has n rows. */
    public static void rows(ListView list, int n) {
        // Waits for exactly n rows, not at least n.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
    }

    public static TextView rowView(ListView list, int pos, int id) {
        return (TextView) list.getAdapter().getView(pos, null, list).findViewById(id);
    }

    public static String rowText(ListView list, int pos, int id) {
        return rowView(list, pos, id).getText().toString();
    }

    /** Clicks a button in row pos. */
    public static void clickInRow(ListView list, int pos, int id) {
        // The click goes to a freshly built row, so it works only through listeners the adapter
        // sets in getView.
        rowView(list, pos, id).performClick();
    }

    public static void clickRow(ListView list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }
}
