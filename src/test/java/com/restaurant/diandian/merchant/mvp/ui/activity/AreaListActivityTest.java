/*
 * Tests the area picker in AreaListActivity. Setup adds an area with state "0" and one with state
 * "1" next to the starting floor, yet only two rows appear, the second being 包间区, so the "0" area
 * is left out. Multi choice returns every ticked area in a FloorReturnBean under "area". Single
 * choice opens with the areas of the FloorBean in "data" ticked and unticks the old one when
 * another is picked. Finishing with nothing picked shows a toast and keeps the screen open.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.AdminSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.bean.FloorBean;
import com.restaurant.diandian.merchant.bean.FloorReturnBean;
import com.restaurant.diandian.merchant.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AreaListActivityTest {

    private String hall;

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
        // The first floor's id is kept so the single-choice test can preselect it.
        hall = ShopServer.get().data.floors.get(0).floorid;
        addFloor("停用区", "0");
        addFloor("包间区", "1");
    }

    private ListView listOf(AreaListActivity a, int n) {
        ListView lv = a.findViewById(R.id.list_view);
        // The rows come from a server request, so the list is polled until it has n rows.
        idleUntil(() -> lv.getAdapter().getCount() == n);
        return lv;
    }

    private CheckBox box(ListView lv, int row) {
        // Binds a new row view on each call, so the box shows the adapter's state at that moment
        // rather than an earlier view's.
        return lv.getAdapter().getView(row, null, lv).findViewById(R.id.checkbox);
    }

    @Test
    public void listsValidAreasAndReturnsTheChosenOnes() {
        AreaListActivity a = start(AreaListActivity.class, new Intent().putExtra("isSingleChoice", false));
        ListView lv = listOf(a, 2);
        assertEquals("包间区", rowText(lv, 1, R.id.tv_name));
        box(lv, 0).performClick();
        box(lv, 1).performClick();
        click(a, R.id.tv_complete);
        assertTrue(a.isFinishing());
        FloorReturnBean b = (FloorReturnBean) shadowOf(a).getResultIntent().getSerializableExtra("area");
        assertEquals(2, b.getList().size());
        assertEquals("包间区", b.getList().get(1).getFloorname());
    }

    @Test
    public void singleChoiceShowsThePreselectedAreaAndKeepsOne() {
        FloorBean pre = new FloorBean();
        FloorBean.Entity e = new FloorBean.Entity();
        e.setFloorid(hall);
        e.setFloorname("大厅");
        pre.setFloors(Collections.singletonList(e));
        AreaListActivity a = start(AreaListActivity.class,
                new Intent().putExtra("isSingleChoice", true).putExtra("data", pre));
        ListView lv = listOf(a, 2);
        // Row 0 starts ticked because its floor id matches the one in the preselected FloorBean.
        assertTrue(box(lv, 0).isChecked());
        assertFalse(box(lv, 1).isChecked());
        box(lv, 1).performClick();
        // Single choice: ticking row 1 has to clear row 0, as read from a freshly bound view.
        assertFalse(box(lv, 0).isChecked());
        click(a, R.id.tv_complete);
        FloorReturnBean b = (FloorReturnBean) shadowOf(a).getResultIntent().getSerializableExtra("area");
        assertEquals(1, b.getList().size());
        assertEquals("包间区", b.getList().get(0).getFloorname());
    }

    @Test
    public void noAreaChosenAsksForOne() {
        AreaListActivity a = start(AreaListActivity.class, new Intent().putExtra("isSingleChoice", false));
        listOf(a, 2);
        click(a, R.id.tv_complete);
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
