/*
 * Checks the main screen's merchant tab: the shop name and money figures loaded after sales, the
 * screen each row opens, the rows that missing powers hide, and logging out. Rows and their target
 * screens are kept in parallel arrays walked by index, and the last three rows open web pages
 * whose url carries the login token. Logging out must clear the current user, the stored user and
 * the push alias, and must open the login screen.
 */
package com.restaurant.diandian.merchant.mvp.ui.fragment;

import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static com.restaurant.diandian.merchant.MainTabSupport.loginWithout;
import static com.restaurant.diandian.merchant.TestSupport.login;
import static com.restaurant.diandian.merchant.MainTabSupport.openTab;
import static com.restaurant.diandian.merchant.MainTabSupport.sales;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.bean.UserBean;
import com.restaurant.diandian.merchant.cache.UserDao;
import com.restaurant.diandian.merchant.mvp.ui.activity.MainActivity;
import com.restaurant.diandian.merchant.server.ShopServer;
import com.restaurant.diandian.merchant.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MerchantFragmentTest {

    @Test
    public void tabShowsTheShopAndEachRowOpensItsScreen() throws Exception {
        UserBean user = login();
        // Records sales on the server so that both money figures show 84.00.
        sales();
        final MainActivity main = openTab(R.id.rb_merchant);
        final TextView name = main.findViewById(R.id.tv_account_name);
        // The name arrives from a load, so the test waits for it before comparing it with the
        // server's shop name.
        idleUntil(() -> name.getText().length() > 0);
        assertEquals(ShopServer.get().data.shop.name, name.getText().toString());
        idleUntil(() -> ((TextView) main.findViewById(R.id.tv_shop_money)).getText().length() > 0);
        assertEquals("84.00", ((TextView) main.findViewById(R.id.tv_shop_money)).getText().toString());
        assertEquals("84.00", ((TextView) main.findViewById(R.id.tv_income_today)).getText().toString());

        // Paired by index with screens, so each click's started intent is checked against the
        // entry at the same index.
        int[] rows = {R.id.layout_rank, R.id.layout_food_management, R.id.layout_print_management,
                R.id.layout_table_management, R.id.layout_people_management, R.id.layout_permission_management,
                R.id.layout_account, R.id.layout_turnover, R.id.layout_shop_money, R.id.layout_member_management};
        String[] screens = {"FoodRankActivity", "FoodManagerActivity", "PrintManagerActivity", "TableManagerActivity",
                "EmployeeManagerActivity", "PermissionManagementActivity", "MerchantInfoActivity",
                "WebViewActivity", "WebViewActivity", "WebViewActivity"};
        // Used only for rows 7 to 9: i = 7 gives yingye.shtml, 8 gives meme.shtml and 9 gives
        // memcardList.jsp.
        String[] pages = {"/wap/yingye.shtml", "/wap/shop/meme.shtml", "/wap/shop/memcardList.jsp"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // Taking the next started activity consumes it, so each turn of the loop sees only the
            // intent from its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertTrue(next.getComponent().getClassName().endsWith("." + screens[i]));
            if (i >= 7) {
                // Each web row's url is its page followed by "?isapp=1&token=" and the token.
                assertTrue(next.getStringExtra("url").contains(pages[i - 7] + "?isapp=1&token=" + user.getToken()));
            }
        }
    }

    @Test
    public void rowsFollowThePowers() throws Exception {
        // Withholding these three powers hides four rows, while the print row, which is not tied
        // to them, stays visible.
        loginWithout("fd_caipinguanli", "fd_yuangongguanli", "fd_yingyexiangqing");
        MainActivity main = openTab(R.id.rb_merchant);
        assertEquals(View.GONE, main.findViewById(R.id.layout_food_management).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_people_management).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_business_details).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_member_management).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_print_management).getVisibility());
    }

    @Test
    public void logoutFromTheTabClearsTheUserAndOpensLogin() throws Exception {
        login();
        // A non-empty alias is set first, so an empty alias afterwards shows that logout cleared
        // it.
        JPushInterface.setAlias(RuntimeEnvironment.getApplication(), "before", null);
        MainActivity main = openTab(R.id.rb_merchant);
        main.findViewById(R.id.layout_member_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the logout steps time to finish before the checks run.
        TestSupport.idleFor(500);

        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(".LoginActivity"));
        assertTrue(main.isFinishing());
        assertNull(UserUtils.getCurrentUser());
        assertNull(new UserDao(RuntimeEnvironment.getApplication()).getUser());
        assertEquals("", JPushInterface.getAlias());
    }
}
