/*
 * Places twelve dine-in bills on one table, then drives BillListPresenter through a view that
 * records what it is shown. Successive loadBills calls append pages of 10 and then 2, and a third
 * call after the short page adds nothing. refreshBills then starts over from the first page, so
 * the recorded list grows to 22.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import static com.restaurant.diandian.merchant.OrdersSupport.*;
import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import com.restaurant.diandian.merchant.bean.GetBillListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.BillListContract;
import com.restaurant.diandian.merchant.server.ShopData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The bill lists page ten at a time; a short page ends the list until a refresh. */
@RunWith(RobolectricTestRunner.class)
public class BillListPresenterTest {

    @Test
    public void pagesTenAtATimeAndAShortPageEndsTheList() {
        loginAdmin();
        ShopData.Item dish = item("米饭", 2);
        ShopData.Table t = table("9");
        for (int i = 0; i < 12; i++) dineIn(t, dish, 1);
        final List<GetBillListResultBean.ResultsEntity> shown = new ArrayList<>();
        // The view only collects each list handed to showBillList and ignores loading and error
        // callbacks, so a failed call shows up only as a timeout.
        BillListPresenter p = new BillListPresenter(new BillListContract.BillListView() {
            public void showLoading() {
            }

            public void showBillList(List<GetBillListResultBean.ResultsEntity> list) {
                shown.addAll(list);
            }

            public void showError(String message) {
            }

            public void hideLoading() {
            }
        });

        p.loadBills(1, "", "", "", -1, "");
        idleUntil(() -> shown.size() == 10);
        p.loadBills(1, "", "", "", -1, "");
        idleUntil(() -> shown.size() == 12);
        p.loadBills(1, "", "", "", -1, "");
        // The size is checked after idling rather than waited for, because 12 already holds. This
        // proves the third load appended nothing.
        idle();
        assertEquals(12, shown.size());
        p.refreshBills(1, "", "", "", t.tableposkey, "");
        idleUntil(() -> shown.size() == 22);
    }
}
