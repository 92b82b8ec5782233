/*
 * Robolectric tests for the remark screen. The screen opens with a preset tag and preset free
 * text, then loads the shop's taste tags from the in-process ShopServer. Tags can be toggled, and
 * on submit the screen returns them joined by semicolons along with the trimmed free text. One
 * test checks that a toggle survives a redraw and that a recycled row shows its new position's
 * state. Another resets the server so the load fails, and expects the server's message as a toast.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** The order remark (AddRemarkActivity): the shop's tags and free text. */
@RunWith(RobolectricTestRunner.class)
public class AddRemarkActivityTest {

    /**
     * Starts the screen with 不要辣 as the already chosen tag and 快点 as the free text, so the tests
     * can see that preset state is restored.
     */
    private static AddRemarkActivity open() {
        return Robolectric.buildActivity(AddRemarkActivity.class,
                new Intent().putExtra("remark", "不要辣").putExtra("customRemark", "快点")).setup().get();
    }

    @Test
    public void theRemarkTakesTagsAndFreeTextAndGoesBack() throws Exception {
        TestSupport.login();
        AddRemarkActivity a = open();
        GridView tags = a.findViewById(R.id.grid_view);
        // Tags arrive asynchronously from the server, so the test must wait for a non-empty
        // adapter before it touches any rows.
        TestSupport.idleUntil(() -> tags.getAdapter().getCount() > 0);
        assertEquals(ShopServer.get().data.tastes, ((com.restaurant.diandian.merchant.adapter.SelectableRemarkAdapter) tags.getAdapter()).getItems());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_submit).getVisibility());
        EditText text = a.findViewById(R.id.et_remark);
        assertEquals("快点", text.getText().toString());

        // Row 0 holds the preset tag and is drawn here but not tapped; the expected result still
        // contains it, so drawing a row must not toggle its tag.
        tags.getAdapter().getView(0, null, tags);
        // Row 5 is 少盐 in the server's taste list, and tapping its layout selects it.
        tags.getAdapter().getView(5, null, tags).findViewById(R.id.layout_remark).performClick();
        // The surrounding spaces check trimming: "  快点上 " must come back as 快点上.
        text.setText("  快点上 ");
        a.findViewById(R.id.layout_submit).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The tags are compared as sets because the test does not fix the order of the
        // semicolon-joined tags.
        assertEquals(new HashSet<>(Arrays.asList("不要辣", "少盐")),
                new HashSet<>(Arrays.asList(result.getStringExtra("remark").split(";"))));
        assertEquals("快点上", result.getStringExtra("customRemark"));
    }

    @Test
    public void aTagTappedOffStaysOffAndAReusedRowShowsItsOwnTag() throws Exception {
        TestSupport.login();
        AddRemarkActivity a = open();
        GridView tags = a.findViewById(R.id.grid_view);
        TestSupport.idleUntil(() -> tags.getAdapter().getCount() > 0);
        // A chosen tag is recognised by white label text, so the test compares only against white
        // and not against any particular unselected colour.
        int white = a.getResources().getColor(R.color.TextColorWhite);
        View row = tags.getAdapter().getView(0, null, tags); // 不要辣, chosen before
        TextView label = row.findViewById(R.id.tv_remark);
        assertEquals(white, label.getCurrentTextColor());
        row.findViewById(R.id.layout_remark).performClick(); // tapped off
        // Rebinding row 0 onto its own view checks that tapping it off is kept in the adapter's
        // state, not only in the view.
        tags.getAdapter().getView(0, row, tags); // drawn again
        assertNotEquals(white, label.getCurrentTextColor());

        View chosen = tags.getAdapter().getView(5, null, tags);
        chosen.findViewById(R.id.layout_remark).performClick(); // 少盐 on
        // The view of chosen row 5 is reused for unselected row 1 and must drop the white colour;
        // a recycled row that kept it would show a false selection.
        tags.getAdapter().getView(1, chosen, tags); // its row scrolled into 微辣
        assertNotEquals(white, ((TextView) chosen.findViewById(R.id.tv_remark)).getCurrentTextColor());
        a.findViewById(R.id.layout_submit).performClick();
        // Only 少盐 is left because the preset tag was tapped off above.
        assertEquals("少盐", shadowOf(a).getResultIntent().getStringExtra("remark"));
    }

    @Test
    public void tagsThatCannotLoadShowTheServersMessage() throws Exception {
        TestSupport.login();
        // After the reset the server refuses the session, so the tag request fails and the toast
        // must show that refusal's text.
        ShopServer.get().reset();
        open();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
