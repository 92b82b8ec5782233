/*
 * Shows the logged-in member's name and post title, opens password change and handles logout.
 * Logout first asks for confirmation, then shows a progress dialog and removes the saved user from
 * local storage and from memory. It then clears the push alias. Only in the alias callback is the
 * dialog dismissed, every activity finished and the login screen opened.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.app.AppManager;
import com.restaurant.diandian.merchant.app.MyApplication;
import com.restaurant.diandian.merchant.cache.UserDao;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

import java.util.Set;

/**
 * 账号信息
 */

public class AccountInfoActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView usernameView;
    private TextView postNameView;
    /**
     * Set while logout waits for the push callback, and nulled once that callback dismisses it.
     */
    private LoadingDialog logoutDialog;

    private void logout() {
        logoutDialog = LoadingDialog.show(AccountInfoActivity.this, "正在退出", true, null);
        logoutDialog.setCanceledOnTouchOutside(false);
        // Local and in-memory user data are removed before the alias request, so they are already
        // gone while that request is pending.
        new UserDao(MyApplication.getContext()).clearUser();
        UserUtils.setCurrentUser(null);
        //清空推送别名
        JPushInterface.setAlias(MyApplication.getContext(), "", new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String s, Set<String> set) {
                if (logoutDialog != null && logoutDialog.isShowing()) {
                    logoutDialog.dismiss();
                    logoutDialog = null;
                }
                LogUtils.logDebug("AccountInfoActivity", "responseCode = " + responseCode);
                LogUtils.logDebug("AccountInfoActivity", "alias = " + s);
                // responseCode 0 is logged as success, and any other code changes only this log
                // line.
                LogUtils.logDebug("AccountInfoActivity", responseCode == 0 ? "success" : "fail");
                // All activities are finished before login is opened, so back cannot return to
                // screens of the logged-out account.
                AppManager.getInstance().finishAllActivities();
                openActivity(LoginActivity.class);
            }
        });

    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        usernameView = (TextView) findViewById(R.id.tv_username);
        postNameView = (TextView) findViewById(R.id.tv_post_name);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbarTitle.setText("账号信息");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both labels are filled once from the current user's member data, so this screen requires
        // a logged-in user.
        usernameView.setText(UserUtils.getCurrentUser().getMember().getName());
        postNameView.setText(UserUtils.getCurrentUser().getMember().getPostName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_info;
    }

    public void modifyPwd(View v) {
        //跳转修改密码
        openActivity(ModifyPwdActivity.class);
    }

    /**
     * The dialog is not cancelable, so only its buttons close it, and only the confirm button
     * calls logout.
     */
    public void showLogoutDialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确定要退出当前账号吗?");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        }).setNegativeButton("取消", null)
                .create().show();
    }

}
