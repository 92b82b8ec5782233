/*
 * Speaks text through TextToSpeech, set to Chinese once the engine reports successful init. Each
 * message queues behind the ones already speaking.
 */
package com.restaurant.diandian.merchant.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks messages through Android's TextToSpeech, in Chinese.
 */
public class SoundPlayer implements PrinterConnection, TextToSpeech.OnInitListener {

    private final TextToSpeech tts;

    public SoundPlayer(Context context) {
        // The application context keeps the engine from holding on to the calling activity.
        tts = new TextToSpeech(context.getApplicationContext(), this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.CHINA);
        }
    }

    @Override
    public int speak(String text) {
        // The text itself serves as the utterance id.
        return tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
    }
}
