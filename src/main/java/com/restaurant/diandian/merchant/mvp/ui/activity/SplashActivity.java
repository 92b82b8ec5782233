/*
 * Shows a full-screen launch screen, hands one SoundPlayer to both the session's status listener
 * and the application config, and after 1.6 seconds opens the login screen when no current user is
 * stored or the main screen otherwise. The splash then finishes itself. Pressing Back while it
 * shows exits the whole app.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.jpush.android.api.InstrumentedActivity;

import com.restaurant.diandian.merchant.app.AppManager;
import com.restaurant.diandian.merchant.app.AppSession;
import com.restaurant.diandian.merchant.app.MyApplication;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.SoundPlayer;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class SplashActivity extends InstrumentedActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //去掉Activity上面的状态栏
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // The same player instance is registered in both places, so session status events and the
    // application config share one object.
    SoundPlayer player = new SoundPlayer(this);
    AppSession.getInstance().setStatusListener(player);
    MyApplication.getInstance().setConfig(player);

    // The Handler binds to the looper of the thread running onCreate, the main thread, so run()
    // starts the next activity on the UI thread.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        Intent intent = new Intent();

        if (UserUtils.getCurrentUser() == null) {
          LogUtils.logDebug("SplashActivity", "----用户信息为空----跳到登录页面");
          intent.setClass(SplashActivity.this, LoginActivity.class);
        } else {
          LogUtils.logDebug("SplashActivity",
              "----存在用户信息--跳转首页--->>" + UserUtils.getCurrentUser().getToken());
          intent.setClass(SplashActivity.this, MainActivity.class);
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back on the next screen does not
        // return here.
        finish();
      }
    }, 1600);
  }

  //如果点击返回按键，则退出程序
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Returning true consumes the key, so the default Back handling never runs after the app
      // exit.
      AppManager.getInstance().exitApp((Context) this);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
