/*
 * Changes the logged-in user's password. confirm checks the three fields locally and only then
 * passes the old and new password to ChangePwdPresenterImpl. showMessage is the success callback:
 * it clears the stored user, closes every activity and opens LoginActivity, while showError only
 * shows the failure text. showLoading and hideLoading share the loadingDialog field.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.app.AppManager;
import com.restaurant.diandian.merchant.app.MyApplication;
import com.restaurant.diandian.merchant.cache.UserDao;
import com.restaurant.diandian.merchant.mvp.contract2.MessagePresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ChangePwdPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

/**
 * 修改密码
 */

public class ModifyPwdActivity extends BaseActivity implements MessagePresenter.MessageView {

    private TextView toolbarTitle;
    private Toolbar toolbar;
    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etConfirmPwd;
    private MessagePresenter changePwdPresenter;
    private LoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        // The dialog cannot be dismissed by touching outside it, so the form stays blocked until
        // hideLoading runs.
        loadingDialog = LoadingDialog.show(this, "正在修改密码.", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        etOldPwd = (EditText) findViewById(R.id.et_old_pwd);
        etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        etConfirmPwd = (EditText) findViewById(R.id.et_confirm_pwd);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        changePwdPresenter = new ChangePwdPresenterImpl(this);
        toolbarTitle.setText("修改密码");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
        UserDao userDao = new UserDao(MyApplication.getContext());
        userDao.clearUser();
        UserUtils.setCurrentUser(null);
        AppManager.getInstance().finishAllActivities();
        openActivity(LoginActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The checks run in order and only the first failure is shown. With the old password filled
     * in, a new password of "abc" and a confirmation of "abd" give "两次新密码不相同". The request is sent
     * only when every check passes, and the return skips the toast.
     */
    public void confirm(View view) {
        String msg = "";
        if (TextUtils.isEmpty(etOldPwd.getText().toString())) {
            msg = "请输入原密码";
        } else if (TextUtils.isEmpty(etNewPwd.getText().toString())) {
            msg = "请输入新密码";
        } else if (TextUtils.isEmpty(etConfirmPwd.getText().toString())) {
            msg = "请输入确认密码";
        } else if (!TextUtils.equals(etNewPwd.getText().toString(), etConfirmPwd.getText().toString())) {
            msg = "两次新密码不相同";
        } else {
            changePwdPresenter.loadMessage(etOldPwd.getText().toString(), etNewPwd.getText().toString());
            return;
        }
        ToastUtils.showToast(this, msg);
    }
}
