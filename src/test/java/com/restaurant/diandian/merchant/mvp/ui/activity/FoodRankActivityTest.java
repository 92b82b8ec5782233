package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.mvp.ui.activity.PartDTests.row;
import static com.restaurant.diandian.merchant.mvp.ui.activity.PartDTests.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FoodRankActivityTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ranksTheBestSellersByAmountOrByCount() throws Exception {
        PartDTests.login();
        int hot = PartDTests.addCategory("热菜");
        int rice = PartDTests.addDish("米饭", "2", hot).itemkey;
        int fish = PartDTests.addDish("酸菜鱼", "58", hot).itemkey;
        Map<Integer, Integer> order = new HashMap<>();
        order.put(rice, 3);
        order.put(fish, 1);
        ShopServer.get().placeTakeoutOrder(order, "张三", "13800000000", "人民路1号", "");

        FoodRankActivity rank = Robolectric.buildActivity(FoodRankActivity.class).setup().get();
        ListView list = rank.findViewById(R.id.list_view);
        until(() -> list.getCount() == 2);
        assertEquals("1", text(row(list, 0), R.id.tv_rank));
        assertEquals("酸菜鱼", text(row(list, 0), R.id.tv_name));

        rank.findViewById(R.id.rb_count).performClick();
        until(() -> "米饭".equals(text(row(list, 0), R.id.tv_name)));
        assertEquals("3", text(row(list, 0), R.id.tv_num));
        assertEquals("2", text(row(list, 1), R.id.tv_rank));
    }
}
