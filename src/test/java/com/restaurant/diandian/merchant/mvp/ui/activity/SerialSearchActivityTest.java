/*
 * Drives the serial search screen after logging in and going to sales, and checks how its list
 * narrows. The type filter is chosen first and the start date second. Each change starts a search
 * whose reply comes back later, so every check waits with idleUntil before reading the list.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.MainTabSupport.sales;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static com.restaurant.diandian.merchant.TestSupport.login;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.GetShopAccountByShopResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SerialSearchActivityTest {

    @Test
    public void searchByStatusAndDates() throws Exception {
        login();
        sales();
        SerialSearchActivity a = Robolectric.buildActivity(SerialSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SerialSearchActivity.class)).setup().get();
        ListView list = a.findViewById(R.id.list_view);
        // The first reply arrives after setup, so the count is polled until it reaches the two
        // rows before it is asserted.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());

        // Position 5 in the type dialog should leave only rows whose type is "5". The label reads
        // 预定付款 and the single remaining row's getType() is "5".
        a.findViewById(R.id.layout_type).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 5, 5);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("预定付款", ((TextView) a.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("5", ((GetShopAccountByShopResultBean.RowsEntity) list.getAdapter().getItem(0)).getType());

        // a start date after today leaves nothing; today again brings the row back
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickStartDate(a, tomorrow);
        assertEquals(0, list.getAdapter().getCount());
        pickStartDate(a, Calendar.getInstance());
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Picks the start date and waits for the reply of the search it starts (the list is shown again). */
    private static void pickStartDate(SerialSearchActivity a, Calendar day) {
        a.findViewById(R.id.tv_start_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, and updateDate takes a zero-based month too, so the value
        // is passed through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The %tF pattern yields year-month-day joined by dashes, which is the text the start-date
        // label must show once the pick is applied.
        String date = String.format("%tF", day);
        idleUntil(() -> date.equals(((TextView) a.findViewById(R.id.tv_start_date)).getText().toString())
                && a.findViewById(R.id.list_view).getVisibility() == View.VISIBLE);
    }
}
