/*
 * Builds scenes for the tables-tab and table-bill tests. Tables, dishes and QR orders go straight
 * into ShopServer's data, and then MainActivity's grid is driven through Robolectric, following
 * the screens its taps start. Keys come from the shared data.nextKey counter, so no table and dish
 * made in one test share a key. Call login first: it resets the server, and tableEntity needs the
 * current user's token. The tap, click and swipe helpers run the main looper so that posted work
 * finishes before assertions.
 */
package com.restaurant.diandian.merchant;

import static com.restaurant.diandian.merchant.TestSupport.idleUntil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.restaurant.diandian.merchant.bean.GetEnableTablePosListResultBean;
import com.restaurant.diandian.merchant.mvp.ui.activity.MainActivity;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;
import com.restaurant.diandian.merchant.utils.UserUtils;

import org.robolectric.Robolectric;

import java.util.Collections;

/** Steps the tables-tab and table-bill tests share. */
public class TablesSupport {

    /** Starts and resets the server stand-in, sets the shop type and logs the manager in. */
    public static void login(int shopType) {
        try {
            // The lambda edits the freshly reset shop data before the gateway login runs. Any
            // checked exception is rewrapped as AssertionError, so callers need no throws clause.
            TestSupport.login(data -> data.shop.shopTypeKey = shopType);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A table in the hall (area "1"); returns its key. */
    public static int table(String no) {
        ShopData.Table t = new ShopData.Table();
        // Post-increment hands out the current counter and advances it. With nextKey at 7, this
        // table gets key 7 and the next table or dish gets 8.
        t.tableposkey = ShopServer.get().data.nextKey++;
        t.tableNo = no;
        t.peopleNum = 4;
        // Every table made here gets floor id "1" and 4 seats. A test that needs other values
        // edits the object that serverTable returns.
        t.floorid = "1";
        ShopServer.get().data.tables.add(t);
        return t.tableposkey;
    }

    /** A dish on sale; returns its key. */
    public static int dish(String name, double price) {
        ShopData.Item item = new ShopData.Item();
        item.itemkey = ShopServer.get().data.nextKey++;
        item.name = name;
        item.discountPrice = price;
        ShopServer.get().data.items.add(item);
        return item.itemkey;
    }

    /** A customer's order from the table's QR code: count of one dish. */
    public static void order(int tableposkey, int itemkey, int count, boolean paidOnline) {
        // The map has one entry, itemkey to count, so each call orders a single dish. Ordering two
        // dishes takes two calls.
        ShopServer.get().placeDineInOrder(tableposkey, Collections.singletonMap(itemkey, count), paidOnline);
    }

    public static ShopData.Table serverTable(int tableposkey) {
        // Linear scan of the server's tables by key. Returns null when no table has the key, so a
        // caller that dereferences the result fails with NullPointerException.
        for (ShopData.Table t : ShopServer.get().data.tables) if (t.tableposkey == tableposkey) return t;
        return null;
    }

    /** The app's start: MainActivity on its 选台 tab, with n tiles shown. */
    public static RecyclerView startTables(int n) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.id_recycler_view);
        // The tiles fill only after a reply from another thread, so the grid is polled instead of
        // read at once.
        waitRows(grid, n);
        return grid;
    }

    /** Waits until the list shows n rows. */
    public static void waitRows(RecyclerView list, int n) {
        // Checks both the adapter count and the attached child count. The adapter can know n items
        // before layout has attached n views, and tapTable walks the attached children.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n && list.getChildCount() == n);
    }

    /** Taps the tile of table no and returns the screen it opens, started with the same intent. */
    public static <T extends Activity> T tapTable(RecyclerView grid, String no, Class<T> screen) {
        // Only attached children are searched, so a tile that is not laid out is reported as
        // missing.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (no.equals(text(tile, R.id.tv_table_name_first))) {
                tile.findViewById(R.id.layout_bg).performClick();
                // The grid's context is cast to the hosting Activity, and follow reads the intent
                // that the click queued on it.
                return follow((Activity) grid.getContext(), screen);
            }
        }
        throw new AssertionError("no table " + no);
    }

    /** Starts the screen a started last, with the intent it was given. */
    public static <T extends Activity> T follow(Activity a, Class<T> screen) {
        // getNextStartedActivity removes the queued intent, so each start can be followed only
        // once. If nothing was started it returns null, and the next line throws
        // NullPointerException.
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Fails with both class names if the tap opened a different screen than expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The table as the tables tab receives it (the extra its taps hand on). */
    public static GetEnableTablePosListResultBean.ResultsEntity tableEntity(int tableposkey) {
        // Fetches the table list the way the app does, blocking on the first reply, and parses it
        // with Gson. The entity found therefore has the same shape the tab hands on, and the call
        // needs a logged-in user for its token.
        GetEnableTablePosListResultBean bean = new Gson().fromJson(Network.getGatewayApi()
                .getEnableTablePosList(0, "", UserUtils.getCurrentUser().getToken()).toBlocking().first(),
                GetEnableTablePosListResultBean.class);
        for (GetEnableTablePosListResultBean.ResultsEntity e : bean.getResults()) {
            if (e.getTableposkey() == tableposkey) return e;
        }
        throw new AssertionError("no table " + tableposkey);
    }

    public static String text(View v, int id) {
        // A missing id gives NullPointerException, and a view that is not a TextView gives
        // ClassCastException.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(View v) {
        v.performClick();
        // idle runs only the tasks already due on the main looper and does not move its clock
        // ahead.
        shadowOf(getMainLooper()).idle();
    }

    /** Drags a swipe row by dx pixels (positive: to the right) as a finger would. */
    public static void swipe(View row, int dx) {
        // All events share the down time t, which ties them into one gesture.
        long t = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f;
        // y stays at 5 px throughout, so the drag is purely horizontal.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 10 ms apart, each adding a fifth of dx. With x = 100 and dx = -200 they
            // land at 60, 20, -20, -60 and -100.
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5f, 5, 0));
        }
        // The up event lands on the last move's point, 60 ms after the down event.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, 5, 0));
        shadowOf(getMainLooper()).idle();
    }
}
