/*
 * Home screen with a bottom tab bar. Each tab's fragment is created on first selection and then
 * kept. showFragment hides the current fragment and shows or adds the chosen one, so every tab
 * keeps its state. Printing for the order tabs goes through the base class: their requests call
 * connectAndPrint. Once the printer connects, onPrinterConnected updates the order tab's print
 * layout and, if refreshPending is set, confirms the bill with refreshFlag and refreshMode.
 * refreshOrderFragment finds the order lists by fragment tag to reload them.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.mvp.ui.base.BasePrintActivity;
import com.restaurant.diandian.merchant.mvp.ui.fragment.ChooseFragment;
import com.restaurant.diandian.merchant.mvp.ui.fragment.MerchantFragment;
import com.restaurant.diandian.merchant.mvp.ui.fragment.OrderExceptionFragment;
import com.restaurant.diandian.merchant.mvp.ui.fragment.OrderFragment;
import com.restaurant.diandian.merchant.mvp.ui.fragment.OrderTakeoutFragment;
import com.restaurant.diandian.merchant.mvp.ui.fragment.OrderTotalFragment;
import com.restaurant.diandian.merchant.mvp.ui.fragment.SerialFragment;

/**
 * 首页：底部标签栏切换选台、订单、异常、流水、商家；标签页只显示和隐藏，不替换。
 */
public class MainActivity extends BasePrintActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Set by the order tabs when a print waits for the printer: which list and position to confirm
     * once it is connected.
     */
    public boolean refreshPending;
    /**
     * refreshFlag and refreshMode are passed unchanged as the two arguments of
     * orderFragment.confirmBill when a pending confirm resumes.
     */
    public boolean refreshFlag;
    public int refreshMode;

    private RadioGroup tabGroup;
    private Fragment currentFragment;
    private ChooseFragment chooseFragment;
    private OrderFragment orderFragment;
    private OrderExceptionFragment exceptionFragment;
    private SerialFragment serialFragment;
    private MerchantFragment merchantFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Checking the first tab fires onCheckedChanged, which creates and shows ChooseFragment.
        // This works only because initViews set the listener first.
        tabGroup.check(R.id.rb_choose);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each field stays null until its tab is first chosen, so getChooseFragment and
        // getMerchantFragment can return null.
        switch (checkedId) {
            case R.id.rb_choose:
                if (chooseFragment == null) {
                    chooseFragment = new ChooseFragment();
                }
                showFragment(chooseFragment);
                break;
            case R.id.rb_order:
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                }
                showFragment(orderFragment);
                break;
            case R.id.rb_exception:
                if (exceptionFragment == null) {
                    exceptionFragment = new OrderExceptionFragment();
                }
                showFragment(exceptionFragment);
                break;
            case R.id.rb_serial:
                if (serialFragment == null) {
                    serialFragment = new SerialFragment();
                }
                showFragment(serialFragment);
                break;
            case R.id.rb_merchant:
                if (merchantFragment == null) {
                    merchantFragment = new MerchantFragment();
                }
                showFragment(merchantFragment);
                break;
            default:
                break;
        }
    }

    public ChooseFragment getChooseFragment() {
        return chooseFragment;
    }

    public MerchantFragment getMerchantFragment() {
        return merchantFragment;
    }

    /**
     * A dine-in or exception confirm waits for the printer: ask to connect, then onPrinterConnected
     * resumes it.
     */
    public void handlePendingOrder() {
        // This and requestRefresh only start the connection; the confirm itself happens later, in
        // onPrinterConnected.
        connectAndPrint();
    }

    /**
     * A takeout action waits for the printer: ask to connect.
     */
    public void requestRefresh() {
        connectAndPrint();
    }

    /**
     * A detail screen changed an order: reload the dine-in and takeout lists of the order tab.
     */
    public void refreshOrderFragment() {
        // Found by tag because these lists live under the order tab. Each one is skipped when it
        // has not been added yet.
        Fragment total = getSupportFragmentManager().findFragmentByTag("total");
        if (total != null) {
            ((OrderTotalFragment) total).loadMore();
        }
        Fragment takeout = getSupportFragmentManager().findFragmentByTag("takeout");
        if (takeout != null) {
            ((OrderTakeoutFragment) takeout).refreshOrders();
        }
    }

    @Override
    public void onPrinterConnected() {
        // Nothing happens until the order tab has been created, even when refreshPending is set.
        if (orderFragment != null) {
            orderFragment.updatePrintLayout();
            if (refreshPending) {
                orderFragment.confirmBill(refreshFlag, refreshMode);
            }
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Choosing the tab already shown skips the hide and only shows it again.
        if (currentFragment != null && currentFragment != fragment) {
            transaction.hide(currentFragment);
        }
        // A fragment is added once into frag_container and afterwards only shown, which keeps its
        // views and state.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.frag_container, fragment);
        }
        // Commits synchronously, so isAdded is already true on the next call. It is allowed after
        // state is saved, though such a change may be lost on restore.
        transaction.commitNowAllowingStateLoss();
        currentFragment = fragment;
    }
}
