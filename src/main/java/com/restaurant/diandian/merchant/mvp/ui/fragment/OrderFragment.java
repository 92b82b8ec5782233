/*
 * Hosts two order tabs, an all-orders list and a takeout list, in one container and switches
 * between them by hiding and showing instead of replacing. currentFragment tracks the visible tab,
 * and switchFragment adds a tab under its tag the first time it is shown. Those tags are how
 * initData finds the tabs again after a restore. The header also opens order search and shows a
 * connect-printer prompt while AppSession reports no connection. MainActivity and other callers
 * can force the total tab, forward confirms, or hide both tabs.
 */
package com.restaurant.diandian.merchant.mvp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.app.AppSession;
import com.restaurant.diandian.merchant.mvp.ui.activity.MainActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.OrderSearchActivity;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseFragment;

/**
 * 订单管理 包括外卖和所有订单Fragment
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener {

    private TextView totalButton;
    private TextView takeoutButton;
    private RelativeLayout searchLayout;
    private TextView connectText;
    private LinearLayout printLayout;
    private View dividerView;

    /**
     * Created fresh in initData and replaced by the tagged instance when state is restored.
     */
    private OrderTotalFragment totalFragment;
    private OrderTakeoutFragment takeoutFragment;
    /**
     * The tab currently shown; switchFragment compares against it to skip a redundant transaction.
     */
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private Context context;

    private void highlightTotalTab() {
        totalButton.setTextColor(ContextCompat.getColor(context, R.color.colorNormal));
        takeoutButton.setTextColor(ContextCompat.getColor(context, R.color.TextColorGray));
    }

    private void highlightTakeoutTab() {
        totalButton.setTextColor(ContextCompat.getColor(context, R.color.TextColorGray));
        takeoutButton.setTextColor(ContextCompat.getColor(context, R.color.colorNormal));
    }


    public void showTotal() {
        highlightTotalTab();
        switchFragment(currentFragment, totalFragment, "total");
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Underlines the connect text and enables anti-aliasing on its paint.
        connectText.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );
        connectText.getPaint().setAntiAlias(true);

        // The activity's support manager is used, so the tags "total" and "takeout" are looked up
        // at activity level.
        fragmentManager = getActivity().getSupportFragmentManager();
        takeoutFragment = new OrderTakeoutFragment();
        totalFragment = new OrderTotalFragment();

        FragmentTransaction fragmentTransaction;
        // On a fresh start only the total tab is added, tagged "total"; the takeout tab is added
        // lazily by switchFragment.
        if (savedInstanceState == null) {
            fragmentTransaction = fragmentManager.beginTransaction().add(R.id.frag_container_order, totalFragment, "total");
        } else {
            // After restore, the fragments are looked up by the tags given in switchFragment, so
            // these replace the new instances created above when they were added before.
            OrderTakeoutFragment restoredTakeout = (OrderTakeoutFragment) fragmentManager.findFragmentByTag("takeout");
            totalFragment = (OrderTotalFragment) fragmentManager.findFragmentByTag("total");
            fragmentTransaction = fragmentManager.beginTransaction().show(totalFragment);
            if (restoredTakeout != null) {
                takeoutFragment = restoredTakeout;
                fragmentTransaction.hide(takeoutFragment);
            }
        }

        // Whichever branch ran, the total tab ends up visible and highlighted, and it becomes
        // currentFragment below.
        fragmentTransaction.commit();
        highlightTotalTab();
        updatePrintLayout();
        currentFragment = totalFragment;
    }

    /**
     * For example, the first takeout tap hides total and adds takeout tagged "takeout"; later taps
     * only hide one tab and show the other. Tapping the visible tab does nothing.
     */
    public void switchFragment(Fragment from, Fragment to, String tag) {
        if (currentFragment == to) {
            return;
        } else {
            currentFragment = to;
            FragmentTransaction ft = fragmentManager.beginTransaction();

            if (!to.isAdded()) {
                ft.hide(from).add(R.id.frag_container_order, to, tag);
            } else {
                ft.hide(from).show(to);
            }
            ft.commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void onAttach(Context context) {
        // The context is stored before super so that the tab colour helpers have it once views
        // exist.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void initView(View view) {
        totalButton = (TextView) view.findViewById(R.id.btn_order_total);
        takeoutButton = (TextView) view.findViewById(R.id.btn_order_takeout);
        searchLayout = (RelativeLayout) view.findViewById(R.id.layout_search);
        printLayout = (LinearLayout) view.findViewById(R.id.layout_print);
        connectText = (TextView) view.findViewById(R.id.tv_connect);
        dividerView = view.findViewById(R.id.view_divider);

        totalButton.setOnClickListener(this);
        takeoutButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        connectText.setOnClickListener(this);
    }

    /**
     * Forwards the row position to the total tab only when the accept-and-print flag is true;
     * otherwise nothing happens.
     */
    public void confirmBill(boolean isAcceptAndPrint, int pos) {
       if(isAcceptAndPrint)
           totalFragment.confirmBill(pos);
    }

    public void showTakeout() {
        highlightTakeoutTab();
        switchFragment(currentFragment, takeoutFragment, "takeout");
    }

    /**
     * Unlike showTotal, this skips the currentFragment check and always commits, then asks the
     * total tab to load more. The takeout tab is refreshed only when it has been added.
     */
    public void showTotalTab() {
        highlightTotalTab();
        currentFragment = totalFragment;
        fragmentManager.beginTransaction().show(totalFragment).hide(takeoutFragment).commit();
        totalFragment.loadMore();
        if(takeoutFragment != null && takeoutFragment.isAdded())
        takeoutFragment.refreshOrders();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order_total:
                showTotal();
                break;
            case R.id.btn_order_takeout:
                showTakeout();
                break;
            case R.id.layout_search:
                Intent searchIntent = new Intent();
                searchIntent.setClass(activity, OrderSearchActivity.class);
                activity.startActivity(searchIntent);
                break;
            // refreshPending is set to false so that enabling Bluetooth from this link carries no
            // row action, unlike the path that stores a pending row position.
            case R.id.tv_connect:
                ((MainActivity)activity).refreshPending = false;
                ((MainActivity)activity).enableBluetooth();
                break;
        }
    }

    /**
     * Hides both tabs in one transaction without changing currentFragment.
     */
    public void hideFragments() {
        fragmentManager.beginTransaction().hide(totalFragment).hide(takeoutFragment).hide(totalFragment).commit();
    }

    /**
     * The print prompt and the divider are shown alternately: the prompt while disconnected, the
     * divider while connected.
     */
    public void updatePrintLayout() {
        if(AppSession.connected) {
            printLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            printLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume, since the printer connection can change while another screen
        // is in front.
        updatePrintLayout();
    }
}
