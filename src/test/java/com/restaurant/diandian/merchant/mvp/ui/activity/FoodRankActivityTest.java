/*
 * Checks the best-seller ranking screen against two takeout orders. One counts as today's and one
 * is moved back to yesterday by rewriting its addtime in the shop data. The screen lists a day's
 * sales by amount by default, can switch to ranking by count, and can widen the date range so that
 * yesterday's order is counted too.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static com.restaurant.diandian.merchant.mvp.ui.activity.DishSupport.row;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FoodRankActivityTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Today: fish 1 x 58 = 58 beats rice 3 x 2 = 6 by amount, so fish ranks 1. By count rice leads
     * with 3 and fish is rank 2. With yesterday's 30 included, rice reaches 33 and fish 1 + 1 = 2.
     */
    @Test
    public void ranksTheBestSellersByAmountOrByCountOverADateRange() throws Exception {
        TestSupport.login();
        int hot = DishSupport.addCategory("热菜");
        int rice = DishSupport.addDish("米饭", "2", hot).itemkey;
        int fish = DishSupport.addDish("酸菜鱼", "58", hot).itemkey;
        Map<Integer, Integer> order = new HashMap<>();
        order.put(rice, 3);
        order.put(fish, 1);
        ShopServer.get().placeTakeoutOrder(order, "张三", "13800000000", "人民路1号", "");
        // An older order, from yesterday: 日 leaves it out, 年 (on New Year's Day 周) counts it.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // The same map is reused, so the second order holds rice 30 and still fish 1.
        order.put(rice, 30);
        ShopServer.get().placeTakeoutOrder(order, "李四", "13900000000", "人民路2号", "");
        ShopServer.get().data.books.get(0).addtime = yesterday + " 12:00:00";

        FoodRankActivity rank = Robolectric.buildActivity(FoodRankActivity.class).setup().get();
        ListView list = rank.findViewById(R.id.list_view);
        idleUntil(() -> list.getCount() == 2);
        assertEquals("1", text(row(list, 0), R.id.tv_rank));
        assertEquals("酸菜鱼", text(row(list, 0), R.id.tv_name));

        rank.findViewById(R.id.rb_count).performClick();
        idleUntil(() -> "米饭".equals(text(row(list, 0), R.id.tv_name)));
        assertEquals("3", text(row(list, 0), R.id.tv_num));
        assertEquals("2", text(row(list, 1), R.id.tv_rank));

        // The year range is used unless yesterday lies in the previous year, in which case the
        // week range is used.
        rank.findViewById(yesterday.getYear() == LocalDate.now().getYear() ? R.id.rb_year : R.id.rb_week).performClick();
        idleUntil(() -> "33".equals(text(row(list, 0), R.id.tv_num)));
        assertEquals("米饭", text(row(list, 0), R.id.tv_name));
        assertEquals("2", text(row(list, 1), R.id.tv_num));
    }
}
