/*
 * getParameter reads "key=value" pairs separated by commas from the string given to createUtility,
 * and gives null for a key it lacks.
 */
package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for iFlytek's speech SDK entry, which no registry serves. The app speaks through
 * Android's TextToSpeech (utils/PrinterConnection), so this only keeps the parameters it is given.
 */
public class SpeechUtility {

    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public String getParameter(String key) {
        for (String pair : params.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(key)) {
                return kv[1];
            }
        }
        return null;
    }
}
