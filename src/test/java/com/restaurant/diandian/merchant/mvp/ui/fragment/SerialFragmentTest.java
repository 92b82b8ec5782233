/*
 * Drives the serial tab of MainActivity under Robolectric, with each test logging in first and
 * most seeding the shop through sales() and the ShopServer singleton. The list fills only after
 * its request completes, so every check first waits with idleUntil and then asserts on the
 * ListView adapter. The tests cover how rows render and what clicking them starts, paging when the
 * list is scrolled to its end, a pull-refresh that resets to the first page, and the toast shown
 * when the server no longer knows the login.
 */
package com.restaurant.diandian.merchant.mvp.ui.fragment;

import static com.restaurant.diandian.merchant.MainTabSupport.openTab;
import static com.restaurant.diandian.merchant.MainTabSupport.sales;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static com.restaurant.diandian.merchant.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.GetShopAccountByShopResultBean;
import com.restaurant.diandian.merchant.mvp.ui.activity.MainActivity;
import com.restaurant.diandian.merchant.server.ShopServer;
import com.restaurant.diandian.merchant.view.AutoSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SerialFragmentTest {

    @Test
    public void tabListsTheAccountFlowAndARowWithAUrlOpensIt() throws Exception {
        login();
        sales();
        MainActivity main = openTab(R.id.rb_serial);
        ListView list = main.findViewById(R.id.list_view);
        // The wait comes before the assert because the adapter is empty until the response
        // arrives; sales() is expected to leave exactly two entries.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());

        // The two rows can come back in either order, so the dine-in row (type "1") is located
        // first; for example, if item 0 has type "5", dineIn is 1 and the takeout row is at 1 -
        // dineIn = 0.
        int dineIn = "1".equals(((GetShopAccountByShopResultBean.RowsEntity) list.getAdapter().getItem(0)).getType()) ? 0 : 1;
        View row = list.getAdapter().getView(dineIn, null, list);
        assertEquals("点餐付款", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("￥56", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        list.performItemClick(row, dineIn, dineIn);
        // The dine-in row must start nothing, while the takeout row below has to open a page.
        assertNull(shadowOf(main).getNextStartedActivity());

        GetShopAccountByShopResultBean.RowsEntity takeout =
                (GetShopAccountByShopResultBean.RowsEntity) list.getAdapter().getItem(1 - dineIn);
        assertEquals("5", takeout.getType());
        list.performItemClick(list.getAdapter().getView(1 - dineIn, null, list), 1 - dineIn, 1 - dineIn);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertTrue(web.getComponent().getClassName().endsWith(".WebViewActivity"));
        // The page opened is the takeout row's own url, passed in the "url" extra.
        assertEquals(takeout.getUrl(), web.getStringExtra("url"));

        main.findViewById(R.id.layout_search).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(".SerialSearchActivity"));
    }

    @Test
    public void scrollingLoadsTheNextPageAndPullingRefreshes() throws Exception {
        login();
        sales();
        // The expected counts are 2 sales entries plus these 10 takeouts, so 12 in all, with only
        // the first page of 10 shown at first.
        for (int i = 0; i < 10; i++) takeout();
        MainActivity main = openTab(R.id.rb_serial);
        ListView list = main.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter().getCount() == 10);
        assertEquals(10, list.getAdapter().getCount());

        list.setSelection(9);
        // This waits until layout has actually moved the last visible row near the end before the
        // scroll listener is told the list stopped.
        idleUntil(() -> list.getLastVisiblePosition() > 5);
        // The listener is invoked directly with SCROLL_STATE_IDLE, the state on which the next
        // page is fetched; the count then grows from 10 to 12.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals(12, list.getAdapter().getCount());

        // One more order makes 13 on the server, while refresh must drop the list back to the
        // first page of 10.
        takeout();
        ((AutoSwipeRefreshLayout) main.findViewById(R.id.swipe_container)).autoRefresh();
        // Also waiting for isRefreshing to go false makes sure the refresh finished instead of
        // matching the old count of 10.
        idleUntil(() -> list.getAdapter().getCount() == 10 && !((AutoSwipeRefreshLayout) main.findViewById(R.id.swipe_container)).isRefreshing());
        assertEquals(10, list.getAdapter().getCount());
        list.setSelection(9);
        idleUntil(() -> list.getLastVisiblePosition() > 5);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Scrolling again after the refresh must fetch the rest: 10 + 3 = 13.
        idleUntil(() -> list.getAdapter().getCount() == 13);
        assertEquals(13, list.getAdapter().getCount());
    }

    @Test
    public void anExpiredLoginShowsTheServersMessage() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View grid = main.findViewById(R.id.id_recycler_view);
        idleUntil(() -> grid.getVisibility() == View.VISIBLE); // the 选台 tab has its tables
        // The reset comes after the first tab has loaded, so only the serial tab's request meets a
        // server that no longer holds the login.
        ShopServer.get().reset();
        // The baseline keeps any toast shown earlier from satisfying the wait below.
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.rb_serial).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each call places one takeout order of one unit of item 501.
     */
    private static void takeout() {
        ShopServer.get().placeTakeoutOrder(Collections.singletonMap(501, 1), "张女士", "13900000000", "人民路2号", "");
    }
}
