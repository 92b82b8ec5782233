/*
 * Shared instance that decodes a whole byte array into a Bitmap with BitmapFactory.
 */
package com.restaurant.diandian.merchant.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Turns downloaded image bytes into a Bitmap (ImageSaver).
 */
public class BitmapDecoder {

    private static final BitmapDecoder instance = new BitmapDecoder();

    public static BitmapDecoder getInstance() {
        return instance;
    }

    public Bitmap decodeBytes(byte[] bytes) {
        // Decodes all the bytes. BitmapFactory returns null when they do not form an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
