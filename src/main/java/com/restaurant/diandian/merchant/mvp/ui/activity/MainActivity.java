package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.mvp.ui.base.BasePrintActivity;

/**
 * 首页：底部标签栏切换选台、订单、异常、流水、商家；标签页只显示和隐藏，不替换。
 */
public class MainActivity extends BasePrintActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Set by the order tabs when a print waits for the printer: which list and position to confirm
     * once it is connected.
     */
    public boolean refreshPending;
    public boolean refreshFlag;
    public int refreshMode;

    private RadioGroup tabGroup;
    private Fragment currentFragment;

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
        tabGroup.check(R.id.rb_choose);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            default:
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null && currentFragment != fragment) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.frag_container, fragment);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }
}
