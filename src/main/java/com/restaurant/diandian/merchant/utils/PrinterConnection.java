/*
 * One-method interface for speaking text, implemented by SoundPlayer.
 */
package com.restaurant.diandian.merchant.utils;

/**
 * The app's voice: speaks a message aloud and returns the speech engine's status code.
 */
public interface PrinterConnection {

    int speak(String text);
}
