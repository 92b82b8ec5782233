/*
 * Lets the merchant view and change three shop-level on/off settings shown as switches. On start,
 * the shop-info presenter is asked to load the current values, and showShopInfo sets the switches
 * from them. save() reads the switches back as 0/1 ints and passes them to the save presenter. Two
 * loading styles are used: an inline progress bar that hides the settings while shop info loads,
 * and a modal dialog while saving. Both presenters are created in initData and are unsubscribed
 * and released in onDestroy.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.GetShopInfoResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.ItemRankContract;
import com.restaurant.diandian.merchant.mvp.contract2.ShopInfoPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.PermissionSavePresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ShopInfoPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

/**
 * 功能设置
 */

public class PermissionManagementActivity extends BaseActivity implements ShopInfoPresenter.ShopInfoView,
        ItemRankContract.ItemRankView {
    private RelativeLayout saveLayout;
    private Switch openSwitch;
    private Switch onlinePaySwitch;
    private Switch positionSwitch;
    private Toolbar toolbar;
    private TextView titleText;
    private LoadingDialog loadingDialog;
    /**
     * Created with this activity as its view; it drives showLoading, hideLoading, showError and
     * showShopInfo.
     */
    private ShopInfoPresenter permissionPresenter;
    /**
     * Typed as ItemRankContract but built as PermissionSavePresenterImpl; it is only used for
     * savePermissions and unsubscribe.
     */
    private ItemRankContract savePresenter;
    private LinearLayout permissionLayout;

    private ProgressBar progressBar;

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        positionSwitch = (Switch) findViewById(R.id.switch_position);
        openSwitch = (Switch) findViewById(R.id.switch_open);
        onlinePaySwitch = (Switch) findViewById(R.id.switch_online_pay);
        permissionLayout = (LinearLayout) findViewById(R.id.layout_permission);
        saveLayout = (RelativeLayout) findViewById(R.id.layout_save);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_management;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleText.setText("功能设置");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // onDestroy and save() dereference both presenters without a null check, so they must be
        // created here. loadShopInfo runs last, after both exist.
        permissionPresenter = new ShopInfoPresenterImpl(this);
        savePresenter = new PermissionSavePresenterImpl(this);
        permissionPresenter.loadShopInfo();
    }

    /**
     * The view argument is unused. Each switch maps to 1 when checked and 0 otherwise; for
     * example, only the online-pay switch on gives (0, 0, 1).
     */
    public void save(View view) {
        int isposition = 0;
        int islocktable = 0;
        int ispayonline = 0;
        if (positionSwitch.isChecked()) {
            isposition = 1;
        }
        if (openSwitch.isChecked()) {
            islocktable = 1;
        }
        if (onlinePaySwitch.isChecked()) {
            ispayonline = 1;
        }
        // The argument order is position, lock-table, online-pay, matching the getters read in
        // showShopInfo rather than the order of the switch fields.
        savePresenter.savePermissions(isposition, islocktable, ispayonline);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        permissionPresenter.unsubscribe();
        permissionPresenter = null;
        savePresenter.unsubscribe();
        savePresenter = null;
    }

    @Override
    public void showLoading() {
        // The settings and save row stay hidden until hideLoading, so switch states cannot be
        // saved before the loaded values are applied.
        progressBar.setVisibility(View.VISIBLE);
        permissionLayout.setVisibility(View.GONE);
        saveLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(this, error);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        permissionLayout.setVisibility(View.VISIBLE);
        saveLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showShopInfo(GetShopInfoResultBean getShopInfoResultBean) {
        // Values other than 0 or 1 leave that switch as it was; for example, an islocktable of 2
        // keeps the open switch unchanged.
        if (getShopInfoResultBean.getIslocktable() == 1) {
            openSwitch.setChecked(true);
        } else if (getShopInfoResultBean.getIslocktable() == 0) {
            openSwitch.setChecked(false);
        }
        if (getShopInfoResultBean.getIsposition() == 1) {
            positionSwitch.setChecked(true);
        } else if (getShopInfoResultBean.getIsposition() == 0) {
            positionSwitch.setChecked(false);
        }
        if (getShopInfoResultBean.getIspayonline() == 1) {
            onlinePaySwitch.setChecked(true);
        } else if (getShopInfoResultBean.getIspayonline() == 0) {
            onlinePaySwitch.setChecked(false);
        }
    }

    @Override
    public void showSaveLoading() {
        // The reference is kept so dismissLoading can close this dialog, and an outside touch does
        // not close it.
        loadingDialog = LoadingDialog.show(this, "保存中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showWarning(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void dismissLoading() {
        // Skips a dialog that is null or already closed. Clearing the field makes a second call a
        // no-op.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(this, msg);
    }
}
