/*
 * Application subclass that runs once at process start. It saves the application context in a
 * static field and gives AppSession a new BluetoothSocketHolder. It then starts JPush with debug
 * mode off and creates the iFlytek speech utility.
 */
package com.restaurant.diandian.merchant.app;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.iflytek.cloud.SpeechUtility;
import com.restaurant.diandian.merchant.utils.BluetoothSocketHolder;
import com.restaurant.diandian.merchant.utils.PrinterConnection;

public class MyApplication extends Application {

    private static Context appContext;
    private static MyApplication instance;
    protected PrinterConnection config;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * config stays null until a caller sets it; nothing in onCreate fills it.
     */
    public void setConfig(PrinterConnection config) {
        this.config = config;
    }

    public PrinterConnection getConfig() {
        return this.config;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Runs before any screen starts, so AppSession.getPrinter returns a holder rather than
        // null for the rest of the process.
        AppSession.getInstance().setPrinter(new BluetoothSocketHolder());

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        // 设置应用appId
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");

        // Set last, so getInstance returns null to anything called from within the steps above.
        instance = this;
    }

}
