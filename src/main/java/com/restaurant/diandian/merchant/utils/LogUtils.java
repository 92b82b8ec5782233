/*
 * Debug and info logging. String.valueOf turns a null message into the text null, so Log never
 * receives null.
 */
package com.restaurant.diandian.merchant.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class LogUtils {

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
