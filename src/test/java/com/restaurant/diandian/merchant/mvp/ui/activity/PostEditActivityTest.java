/*
 * Tests adding, editing and deleting a post (job role) in PostEditActivity, and checks that saving
 * requires a name and a power. togglePowers opens the power dialog and taps rows by matching each
 * server power's code at the same index. The effect is read back from ShopServer's posts list,
 * whose last entry is the post that was just added.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.AdminSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.server.ShopData;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostEditActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
    }

    /** Opens the power dialog and taps the rows of the given power codes. */
    private void togglePowers(PostEditActivity a, String... codes) {
        click(a, R.id.layout_power);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<ShopData.Power> powers = ShopServer.get().data.powers;
        for (int i = 0; i < powers.size(); i++) {
            if (Arrays.asList(codes).contains(powers.get(i).powerCode)) {
                // getView supplies a row view so the item-click listener receives one.
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            }
        }
        clickOk();
    }

    private PostEditActivity openFromList(int row) {
        PostManagerActivity list = start(PostManagerActivity.class, new Intent());
        clickRow((ListView) list.findViewById(R.id.list_view), row + 1, row);
        // The editor is started with the intent the list itself sent, so it receives the same
        // extras as in real use.
        return start(PostEditActivity.class, opened(list));
    }

    @Test
    public void addAPostWithPowers() {
        PostEditActivity a = start(PostEditActivity.class, new Intent().putExtra("isAdd", true));
        click(a, R.id.layout_name);
        answerInfo(a, "收银员");
        // Both powers start unchecked, so tapping them leaves exactly these two.
        togglePowers(a, "fd_dingdanguanli", "fd_zhuoweijiesuan");
        click(a, R.id.layout_save);
        idleUntil(a::isFinishing);
        ShopData.Post p = last(ShopServer.get().data.posts);
        assertEquals("收银员", p.postName);
        assertEquals(2, p.powerCodes.size());
        assertTrue(p.powerCodes.containsAll(Arrays.asList("fd_dingdanguanli", "fd_zhuoweijiesuan")));
    }

    @Test
    public void editAPost() {
        addPost("服务员", "fd_dingdanguanli");
        int row = ShopServer.get().data.posts.size() - 1;
        PostEditActivity a = openFromList(row);
        assertEquals("服务员", text(a, R.id.tv_name));
        click(a, R.id.layout_name);
        answerInfo(a, "领班");
        // The post already has fd_dingdanguanli, so tapping it removes it, and only
        // fd_canzhuoguanli remains.
        togglePowers(a, "fd_dingdanguanli", "fd_canzhuoguanli");
        // Toggling the switch changes the post's enable flag from its starting value to 0.
        click(a, R.id.switch_valid);
        click(a, R.id.layout_save);
        idleUntil(a::isFinishing);
        ShopData.Post p = last(ShopServer.get().data.posts);
        assertEquals("领班", p.postName);
        assertEquals(Arrays.asList("fd_canzhuoguanli"), p.powerCodes);
        assertEquals(0, p.enable);
    }

    @Test
    public void deleteAPost() {
        addPost("服务员", "fd_dingdanguanli");
        int n = ShopServer.get().data.posts.size();
        // The last row is the post that was just added.
        PostEditActivity a = openFromList(n - 1);
        click(a, R.id.iv_delete);
        clickOk();
        idleUntil(a::isFinishing);
        assertEquals(n - 1, ShopServer.get().data.posts.size());
        // A fresh list loads from the server again, so its count confirms the deletion.
        PostManagerActivity list = start(PostManagerActivity.class, new Intent());
        ListView lv = list.findViewById(R.id.list_view);
        idleUntil(() -> lv.getAdapter().getCount() == n - 1);
    }

    @Test
    public void saveNeedsAPostNameAndAPower() {
        PostEditActivity a = start(PostEditActivity.class, new Intent().putExtra("isAdd", true));
        // The name is checked before the powers, and neither failing check closes the screen.
        click(a, R.id.layout_save);
        assertEquals("职位名称不能为空", ShadowToast.getTextOfLatestToast());
        click(a, R.id.layout_name);
        answerInfo(a, "收银员");
        click(a, R.id.layout_save);
        assertEquals("功能权限不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
