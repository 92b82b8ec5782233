/*
 * Drives the screen for a tapped table through opening, opening with ordering, and locking. Each
 * test logs in, makes table "1", taps it on the tables screen and works the guest-count dialog.
 * The outcome is read from the ShopServer table and from the next activity started. A failing case
 * checks that the screen stays put and shows the server's message.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.TablesSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A free table: open it with a guest count, open it and order, lock an open table. */
@RunWith(RobolectricTestRunner.class)
public class EmptyTableMainActivityTest {

    /** Picks a guest count in the dialog on top and confirms. */
    private static void chooseGuests(int count) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.grid_view);
        // Grid positions start at 0 for one guest, so for a count of 3 the helper clicks position
        // 2.
        grid.getAdapter().getView(count - 1, null, grid).findViewById(R.id.layout_name).performClick();
        click(dialog.findViewById(R.id.btn_confirm));
    }

    @Test
    public void openWithGuestCount() {
        login(1);
        int one = table("1");
        EmptyTableMainActivity screen = tapTable(startTables(1), "1", EmptyTableMainActivity.class);
        assertEquals("1号桌", text(screen, R.id.toolbar_title));
        assertEquals("开桌", text(screen, R.id.btn_open_or_clear));

        // On a free table this button opens it, as the "开桌" label shows.
        click(screen.findViewById(R.id.btn_open_or_clear));
        chooseGuests(3);
        idleUntil(screen::isFinishing);
        // A successful opening finishes the screen and returns to MainActivity.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ShopData.Table t = serverTable(one);
        assertTrue(t.open);
        assertEquals("3", t.peoples);
    }

    @Test
    public void openAndOrder() {
        login(1);
        int one = table("1");
        EmptyTableMainActivity screen = tapTable(startTables(1), "1", EmptyTableMainActivity.class);
        click(screen.findViewById(R.id.btn_choose));
        // When opening through ordering, the dialog hides the option to skip choosing a count.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_no_choose).getVisibility());
        chooseGuests(2);
        // The menu starts only after the server confirms the opening, so the test waits for it.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        ChooseMealActivity menu = follow(screen, ChooseMealActivity.class);
        // The menu gets the table through its "data" extra, and the key must match the tapped
        // table.
        assertEquals(one, ((com.restaurant.diandian.merchant.bean.GetEnableTablePosListResultBean.ResultsEntity)
                menu.getIntent().getExtras().getSerializable("data")).getTableposkey());
        assertEquals("2", serverTable(one).peoples);
    }

    @Test
    public void lockAnOpenTableWithoutBill() {
        login(1);
        int one = table("1");
        // The table is opened on the server before the screen loads, so the screen shows the lock
        // action instead.
        Network.getGatewayApi().beginToUse(one, "0", UserUtils.getCurrentUser().getToken()).toBlocking().first();
        EmptyTableMainActivity screen = tapTable(startTables(1), "1", EmptyTableMainActivity.class);
        assertEquals("锁桌", text(screen, R.id.btn_open_or_clear));

        click(screen.findViewById(R.id.btn_open_or_clear));
        idleUntil(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Locking leaves the table no longer open.
        assertFalse(serverTable(one).open);
    }

    @Test
    public void failedOpenStaysWithTheMessage() {
        login(1);
        int one = table("1");
        EmptyTableMainActivity screen = tapTable(startTables(1), "1", EmptyTableMainActivity.class);
        // The order lands after the screen has loaded, so the screen still offers "开桌" while the
        // server already treats the table as open.
        order(one, dish("米饭", 2), 1, false); // meanwhile a customer orders from the table

        click(screen.findViewById(R.id.btn_open_or_clear));
        chooseGuests(4);
        idleUntil(() -> "该餐桌已开台".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // A refused opening starts nothing and leaves the screen open with the message.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
