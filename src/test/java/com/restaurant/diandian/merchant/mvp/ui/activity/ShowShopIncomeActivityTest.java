/*
 * Checks the shop income report and the screens it opens, all driven through Robolectric with
 * replies awaited by idleUntil. The first test reads the day's totals, then follows the online,
 * offline and analysis entries from the report. It places extra orders on ShopServer so the online
 * bill list must load a second page. The second test switches the period to this week and checks
 * the date range the screen fills in.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.MainTabSupport.sales;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static com.restaurant.diandian.merchant.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.UserBean;
import com.restaurant.diandian.merchant.server.ShopServer;
import com.restaurant.diandian.merchant.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShowShopIncomeActivityTest {

    /**
     * Reads a TextView's text by id, so the assertions can compare plain strings.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void reportOpensTheBillsOfEachKindAndTheAnalysisPage() throws Exception {
        UserBean user = login();
        sales();
        ShowShopIncomeActivity a = Robolectric.buildActivity(ShowShopIncomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowShopIncomeActivity.class)).setup().get();
        // The labels stay empty until the report reply is bound, so a non-empty income label marks
        // the data as loaded.
        idleUntil(() -> text(a, R.id.tv_income).length() > 0);
        // The two existing orders come to 84.00, all online and none offline.
        assertEquals("84.00", text(a, R.id.tv_income));
        assertEquals("2", text(a, R.id.tv_order_num));
        assertEquals("84.00", text(a, R.id.tv_income_online));
        assertEquals("0.00", text(a, R.id.tv_income_offline));

        for (int i = 0; i < 10; i++) { // 12 online bills: the list shows 10 a page
            // Each call places one takeout order of item 501 with quantity 1, adding one online
            // bill to the two already there.
            ShopServer.get().placeTakeoutOrder(Collections.singletonMap(501, 1), "张女士", "13900000000", "人民路2号", "");
        }
        a.findViewById(R.id.layout_on_line).performClick();
        Intent bills = shadowOf(a).getNextStartedActivity();
        // The online entry opens the bill list with type 2 and today's date as the start date.
        assertEquals(2, bills.getIntExtra("type", -1));
        assertEquals(DateUtils.getCurrentDate(), bills.getStringExtra("startDate"));
        OrderListShopActivity list = Robolectric.buildActivity(OrderListShopActivity.class, bills).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        idleUntil(() -> rows.getAdapter().getCount() == 10);
        // Robolectric does not send scroll events itself, so the test selects the last row, waits
        // for it to lay out, then calls the listener's idle state by hand to load the next page.
        rows.setSelection(9);
        idleUntil(() -> rows.getLastVisiblePosition() > 5);
        shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page brings the last two bills: 10 + 2 = 12.
        idleUntil(() -> rows.getAdapter().getCount() == 12);

        a.findViewById(R.id.layout_off_line).performClick();
        OrderListShopActivity offline = Robolectric.buildActivity(OrderListShopActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // With no offline bills the empty view shows and the adapter holds no rows.
        idleUntil(() -> offline.findViewById(R.id.tv_empty_view).getVisibility() == android.view.View.VISIBLE);
        assertEquals(0, ((ListView) offline.findViewById(R.id.list_view)).getAdapter().getCount());

        a.findViewById(R.id.layout_menu_right).performClick();
        // The analysis page URL must carry the logged-in user's token as its last query value.
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url")
                .endsWith("/wap/yingyefenxi.shtml?isapp=1&token=" + user.getToken()));
    }

    @Test
    public void thisWeekStartsOnItsFirstDay() throws Exception {
        login();
        ShowShopIncomeActivity a = Robolectric.buildActivity(ShowShopIncomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowShopIncomeActivity.class)).setup().get();
        idleUntil(() -> text(a, R.id.tv_income).length() > 0);
        a.findViewById(R.id.layout_choose_type).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("本周", text(a, R.id.tv_type));
        assertEquals(DateUtils.getWeekStart("yyyy-MM-dd"), text(a, R.id.tv_start_date));
        assertEquals(DateUtils.getCurrentDate(), text(a, R.id.tv_end_date));
    }
}
