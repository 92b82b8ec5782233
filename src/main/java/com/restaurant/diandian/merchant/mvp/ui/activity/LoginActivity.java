/*
 * Login screen. The button reads shop code, account and password and hands them to the presenter,
 * which reports back through LoginView. While the request runs, a loading dialog is shown. On
 * success the main screen opens and this one finishes; on failure the message is toasted.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.UserBean;
import com.restaurant.diandian.merchant.mvp.contract2.LoginPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.LoginPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

/**
 * 登录：商家编码、账号、密码
 */
public class LoginActivity extends BaseActivity implements LoginPresenter.LoginView {

    private EditText etShopCode;
    private EditText etAccount;
    private EditText etPassword;
    private LoginPresenter presenter;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        etShopCode = (EditText) findViewById(R.id.et_shop_code);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument order is account, password, shop code. Account and shop code are
                // trimmed, but the password goes as typed, so spaces in it count. The presenter is
                // set in initData.
                presenter.login(etAccount.getText().toString().trim(), etPassword.getText().toString(),
                        etShopCode.getText().toString().trim());
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new LoginPresenterImpl(this);
    }

    @Override
    public void showLoading() {
        // Kept in a field so that hideLoading can dismiss it.
        loadingDialog = LoadingDialog.show(this, "正在登录", false, null);
    }

    @Override
    public void showUser(UserBean user) {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login screen, so going back from the main screen does not return
        // to it.
        finish();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void hideLoading() {
        // Null when hideLoading comes before any showLoading.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }
}
