/*
 * Logs a merchant user in and then registers the device alias with JPush. login checks its inputs,
 * shows loading and hands the encrypted password to the LoginModel. onSuccess stores the user,
 * picks an alias and calls JPushInterface.setAlias. The JPush callback, not the model, hides
 * loading and shows the user; on a non-zero code it queues a retry through aliasHandler, which
 * repeats the call with setAliasAndTags. aliasCallback is shared between onSuccess and the
 * handler.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.restaurant.diandian.merchant.app.MyApplication;
import com.restaurant.diandian.merchant.bean.UserBean;
import com.restaurant.diandian.merchant.mvp.model.LoginModel;
import com.restaurant.diandian.merchant.mvp.contract2.LoginPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.LoginModelImpl;
import com.restaurant.diandian.merchant.utils.CryptoUtils;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

import java.util.Set;

/**
 * 描述：用户登录
 */
public class LoginPresenterImpl implements LoginModel.LoginCallback, LoginPresenter {

    private LoginView view;
    private LoginModel model;

    /**
     * Assigned in onSuccess and reused by the delayed retry in aliasHandler, so a retry reports to
     * the same callback, and a failed retry queues yet another one.
     */
    private TagAliasCallback aliasCallback;
    /**
     * 登录返回成功后设置极光推送的Alias，如果第一次设置alias时没有成功，
     * 就采用此Handler在一分钟后再次设置Alias
     */
    private final Handler aliasHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the what value 1001 triggers a retry; msg.obj holds the string that the alias
            // callback queued, and it is passed back as the alias.
            switch (msg.what) {
                case 1001:
                    Log.d("LoginPresenterImpl", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(MyApplication.getContext(),
                            (String) msg.obj, null, aliasCallback);
                    break;
                default:
                    Log.i("LoginPresenterImpl", "Unhandled msg - " + msg.what);
            }
        }
    };

    public LoginPresenterImpl(LoginView view) {
        this.view = view;
        model = new LoginModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void onFailure(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void login(String name, String psw, String shopCode) {
        // The checks run in this order and stop at the first empty field, so at most one error
        // shows; TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(shopCode)) {
            view.showError("商家编码不能为空");
        } else if (TextUtils.isEmpty(name)) {
            view.showError("账号不能为空");
        } else if (TextUtils.isEmpty(psw)) {
            view.showError("密码不能为空");
        } else {
            view.showLoading();
            try {
                // Only the encrypted form of the password, produced by CryptoUtils.encrypt with
                // the argument 16, is handed to the model.
                model.login(name, CryptoUtils.encrypt(psw, 16), shopCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(final UserBean user) {

        LogUtils.logDebug("LoginPresenterImpl", "result-->>" + user);
// ************* 设置用户登录的状态
        UserUtils.setCurrentUser(user);

// ************* 设置极光推送的识别码
        // 有订单管理权限的用户才要设置推送的Alias
        String alias = UserUtils.getPowerCodes().contains("fd_dingdanguanli") ? user.getToken() : "";
        JPushInterface.setAlias(MyApplication.getContext(), alias, aliasCallback = new TagAliasCallback() {
            @Override
            public void gotResult(int code, String s, Set<String> set) {
                LogUtils.logDebug("LoginPresenterImpl", "responseCode = " + code);
                // Alias就是登录令牌，日志中不输出其内容
                LogUtils.logDebug("LoginPresenterImpl", "alias = " + (TextUtils.isEmpty(s) ? "" : "***"));
                // Loading is hidden here rather than in onSuccess, so the indicator stays up until
                // JPush answers.
                view.hideLoading();
                switch (code) {
                    case 0:
                        view.showUser(user);
                        break;
                    default:
                        // 推送Alias设置失败后，一分钟后再次尝试设置
                        aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(1001, s), 60000);
                        view.showUser(user);
                        UserUtils.setCurrentUser(null); // 放弃登录结果
                }
            }
        });
    }
}
