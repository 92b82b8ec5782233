/*
 * Handles JPush broadcasts for the merchant app. Every intent's extras are logged, and for
 * notification receipt and opening a JSON extra is read that may carry an order key (cfmainkey), a
 * payment (price), a service call (fuwu) or a takeout order (book). On receipt, the event is
 * announced by speech on a separate thread, and an order may then be auto-printed through
 * AutoPrintUtils. On opening, a web page, the login screen, the bill detail screen or the takeout
 * launcher is started. Both branches check the extra in the same order (price, then fuwu, then
 * book), and the first two end handling.
 */
package com.restaurant.diandian.merchant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.app.AppSession;
import com.restaurant.diandian.merchant.app.MyApplication;
import com.restaurant.diandian.merchant.bean.JPushBuyBean;
import com.restaurant.diandian.merchant.bean.JPushServiceBean;
import com.restaurant.diandian.merchant.mvp.ui.activity.BillDetailActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.LoginActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.WebViewActivity;
import com.restaurant.diandian.merchant.utils.AutoPrintUtils;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.PreferenceUtils;
import com.restaurant.diandian.merchant.utils.TakeoutBillLauncher;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyPushReceiver extends BroadcastReceiver {

    /**
     * Holds the Context of the latest onReceive call. It is assigned before any action is checked,
     * so the service notice shown during that call gets the current Context.
     */
    private Context context;
    private String voiceName = "xiaoyan";

    /**
     * Builds a log string with one "\nkey:..., value:..." line per bundle key. The notification id
     * is read as an int, the connection change as a boolean, and any other key as a string. The
     * JSON extra is expanded into one line per inner key, so an extra of {"a":"1","b":"2"} adds
     * two lines ending in "[a - 1]" and "[b - 2]".
     */
    private static String formatExtras(Bundle bundle) {
        StringBuilder extras = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                extras.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                extras.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty JSON extra is skipped with only a log line, so it adds nothing to the
                // result.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        extras.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed extra adds no lines, but lines already appended for other keys
                    // are kept.
                    Log.e("JPush", "Get message extra JSON error!");
                }
            } else {
                extras.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }
        return extras.toString();
    }

    /**
     * Passes the text to the application's config speak call and forwards the returned int code to
     * handleEvent. Nothing is spoken while the application has no config.
     */
    private void speak(Context mContext, String speakString) {
        if (MyApplication.getInstance().getConfig() != null)
            handleEvent(MyApplication.getInstance().getConfig().speak(speakString), "speak");
    }

    private void handleEvent(int code, String text) {
    }

    /**
     * Each announcement is started on its own new thread, which calls the outer speak with the
     * stored message. This keeps the speech call off the thread running onReceive.
     */
    public class SpeakThread extends Thread {
        private String message;
        private Context context;

        public SpeakThread(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void run() {
            speak(context, message);
        }
    }

    /**
     * Parses the JSON extra and returns its "cfmainkey" value. It returns "" when that value is
     * missing or empty, or when reading or parsing the extra throws, because every exception is
     * caught. It parses afresh on each call, and onReceive calls it more than once per broadcast.
     */
    private String getCfMainKey(Bundle bundle) {
        String cfmainKey = "";
        try {
            JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
            cfmainKey = json.optString("cfmainkey");
            if (TextUtils.isEmpty(cfmainKey)) {
                return "";
            }
            LogUtils.logInfo("JPush", "[MyPushReceiver] cfmainkey--->>" + cfmainKey);
            return cfmainKey;
        } catch (Exception e) {
            LogUtils.logDebug("JPush", "Get message extra JSON error!");
            return "";
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Extras are formatted and logged before the action is checked, so this runs for every
        // broadcast this receiver gets.
        LogUtils.logInfo("JPush", "[MyPushReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));
        this.context = context;
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtils.logInfo("JPush", "[MyPushReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtils.logInfo("JPush", "[MyPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.logInfo("JPush", "[MyPushReceiver] 接收到推送下来的通知");
            String cfmainkey = "";
            boolean isTakeoutOrder = false;
            // The payment, service-call and takeout checks run only when the extra carries no
            // cfmainkey. An ordinary order key skips them and goes straight to the announcement
            // below.
            if (getCfMainKey(bundle).equals("") && bundle != null) {
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    String buyPrice = json.optString("price");
                    // The price field holds nested JSON text that Gson decodes into JPushBuyBean.
                    // A price of 12.5 is announced as "收到了12.5元", and handling ends with no
                    // printing.
                    if (!TextUtils.isEmpty(buyPrice)) {
                        JPushBuyBean buyBean = new Gson().fromJson(buyPrice, JPushBuyBean.class);
                        new SpeakThread(context, "收到了" + buyBean.getPrice() + "元").start();
                        return;
                    }
                    String fuwu = json.optString("fuwu");
                    // A service call shows a notice and announces the table name followed by
                    // "呼叫服务". Handling then ends, so service calls never reach auto-print.
                    if (!TextUtils.isEmpty(fuwu)) {
                        JPushServiceBean serviceBean = new Gson().fromJson(fuwu, JPushServiceBean.class);
                            ToastUtils.showServiceNotice(serviceBean, this.context);
                        Map map = JSON.parseObject(fuwu, Map.class);
                        new SpeakThread(context, map.get("tablename").toString() + "呼叫服务").start();
                        return;
                    }
                    String book = json.optString("book");
                    if (!TextUtils.isEmpty(book)) {
                        // For a takeout order, the orderno from the book JSON is kept in cfmainkey
                        // and the flag is set. Handling continues, so the order can be
                        // auto-printed below and the generic spoken notice is suppressed.
                        isTakeoutOrder = true;
                        JSONObject bookJson = new JSONObject(book);
                        cfmainkey = bookJson.optString("orderno");
                        new SpeakThread(context, "您有新的外卖订单").start();
                    }
                } catch (JSONException e) {
                    // An extra that is not valid JSON ends handling with no speech and no
                    // printing.
                    LogUtils.logDebug("JPush", "Get message extra JSON error!");
                    return;
                }
            }
            // cfmainkey may itself hold JSON with cfmainkey and msg; if it does not parse that
            // way, a generic spoken notice is used and the raw key is kept. A takeout order has
            // already been announced above.
            String mainKey = getCfMainKey(bundle);
            try {
                Map map = JSON.parseObject(mainKey, Map.class);
                mainKey = map.get("cfmainkey").toString();
                new SpeakThread(context, map.get("msg").toString()).start();
            } catch (Exception e) {
                if (!isTakeoutOrder)
                    new SpeakThread(context, "你有新的" + context.getString(R.string.app_name) + "点单").start();
            }
            // Auto-print needs four things in this order: the "fd_dingdanguanli" power code, a
            // logged-in user, the isAutoPrint preference (true when never set) and
            // AppSession.connected. If any one fails, only the announcement happens.
            if (!UserUtils.getPowerCodes().contains("fd_dingdanguanli")) {
                return;
            }
            if (UserUtils.getCurrentUser() == null) {
                return;
            }
            boolean isAutoPrint = (Boolean) PreferenceUtils.getPreference(MyApplication.getContext(), "isAutoPrint", true);
            if (!isAutoPrint)
                return;
            if (!AppSession.connected) {
                return;
            }
            LogUtils.logInfo("JPush", "isTakeoutOrder--->>" + isTakeoutOrder);
            // A takeout order is loaded for printing by its orderno. Any other order goes to
            // loadBillDetail with mainKey, which is the unwrapped key when cfmainkey held JSON and
            // the raw value otherwise.
            if (isTakeoutOrder) {
                AutoPrintUtils.getInstance().loadBookDetail(cfmainkey);
                return;
            }
            try {
                Map map = JSON.parseObject(mainKey, Map.class);
            } catch (Exception e) {
            }
            AutoPrintUtils.getInstance().loadBillDetail(mainKey);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtils.logInfo("JPush", "[MyPushReceiver] 用户点击打开了通知");
            //打开自定义的Activity
            boolean isTakeoutOrder = false;
            String cfmainkey = "";
            // The extra is checked the same way as on receipt. The difference is that a payment
            // carrying a url also opens that page.
            if (getCfMainKey(bundle).equals("") && bundle != null) {
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    String buyPrice = json.optString("price");
                    if (!TextUtils.isEmpty(buyPrice)) {
                        JPushBuyBean buyBean = new Gson().fromJson(buyPrice, JPushBuyBean.class);
                        new SpeakThread(context, "收到了" + buyBean.getPrice() + "元").start();
                        // The page opens in WebViewActivity only when the payment has a non-empty
                        // url. The payment is announced either way.
                        if (!TextUtils.isEmpty(buyBean.getUrl())) {
                            Intent toWebViewIntent = new Intent();
                            toWebViewIntent.setClass(context, WebViewActivity.class);
                            toWebViewIntent.putExtra("url", buyBean.getUrl());
                            toWebViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(toWebViewIntent);
                        }
                        return;
                    }
                    String fuwu = json.optString("fuwu");
                    if (!TextUtils.isEmpty(fuwu)) {
                        JPushServiceBean buyBean = new Gson().fromJson(fuwu, JPushServiceBean.class);
                        ToastUtils.showServiceNotice(buyBean, this.context);
                        Map map = JSON.parseObject(fuwu, Map.class);
                        new SpeakThread(context, map.get("tablename").toString() + "呼叫服务").start();
                        return;
                    }
                    String book = json.optString("book");
                    if (!TextUtils.isEmpty(book)) {
                        isTakeoutOrder = true;
                        JSONObject bookJson = new JSONObject(book);
                        cfmainkey = bookJson.optString("orderno");
                        new SpeakThread(context, "您有新的外卖订单").start();
                    }
                } catch (JSONException e) {
                    LogUtils.logDebug("JPush", "Get message extra JSON error!");
                    return;
                }
            }

            // A logged-in user without the order-management power code gets nothing opened. A
            // logged-out user passes this check and is sent to LoginActivity, whatever the kind of
            // notification.
            if (UserUtils.getCurrentUser() != null && !UserUtils.getPowerCodes().contains("fd_dingdanguanli")) {
                return;
            }
            Intent detailIntent = new Intent();
            if (UserUtils.getCurrentUser() == null) {
                detailIntent.setClass(context, LoginActivity.class);
            } else {
                if (isTakeoutOrder) {
                    // A takeout order is opened through TakeoutBillLauncher by its orderno, and no
                    // detail intent is started.
                    TakeoutBillLauncher.getInstance().loadBillDetail(cfmainkey);
                    return;
                }
                detailIntent.setClass(context, BillDetailActivity.class);
                // The key is read again from the bundle; a JSON-wrapped cfmainkey is unwrapped as
                // on receipt.
                String mainKey = getCfMainKey(bundle);
                try {
                    mainKey = JSON.parseObject(mainKey, Map.class).get("cfmainkey").toString();
                } catch (Exception e) {
                }
                detailIntent.putExtra("cfmainkey", mainKey);
                detailIntent.putExtra("isConfirm", 0);
            }
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an Activity,
            // and starting an activity from such a Context requires a new task.
            detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(detailIntent);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogUtils.logInfo("JPush", "[MyPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // If the extra is absent, the connection state is reported as false.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w("JPush", "[MyPushReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            // Any other action is only logged.
            LogUtils.logInfo("JPush", "[MyPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
