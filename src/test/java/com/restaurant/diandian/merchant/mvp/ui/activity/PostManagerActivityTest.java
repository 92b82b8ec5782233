/*
 * Tests the post list and the post picker. Two employees are assigned to a new post, and a second
 * post is added and then disabled. The manager list shows every post with its head count, while
 * the picker leaves out the disabled one.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.AdminSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostManagerActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
    }

    @Test
    public void postListShowsHeadCountAndThePickerOnlyEnabledPosts() {
        int waiter = addPost("服务员", "fd_dingdanguanli");
        addEmployee("小李", waiter, "");
        addEmployee("小王", waiter, "");
        addPost("停用职位", "fd_dingdanguanli");
        List<ShopData.Post> posts = ShopServer.get().data.posts;
        // This disables the most recently added post directly in server data.
        last(posts).enable = 0;

        PostManagerActivity a = start(PostManagerActivity.class, new Intent());
        ListView lv = a.findViewById(R.id.list_view);
        idleUntil(() -> lv.getAdapter().getCount() == posts.size());
        // posts.size() - 2 is the 服务员 post, second to last because the disabled post was added
        // after it. Its two employees show as "2人".
        assertEquals("服务员", rowText(lv, posts.size() - 2, R.id.tv_name));
        assertEquals("2人", rowText(lv, posts.size() - 2, R.id.tv_num));

        PostListActivity picker = start(PostListActivity.class, new Intent());
        ListView pl = picker.findViewById(R.id.list_view);
        // The picker has one row fewer because the disabled post is left out. Since that post is
        // last, 服务员 keeps the same index.
        idleUntil(() -> pl.getAdapter().getCount() == posts.size() - 1);
        assertEquals("服务员", rowText(pl, posts.size() - 2, R.id.tv_name));
    }
}
