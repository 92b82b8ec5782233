/*
 * Hashes the UTF-8 bytes of a text with MD5 into lowercase hex.
 */
package com.restaurant.diandian.merchant.utils;

import java.security.MessageDigest;

/**
 * Password digest as the server expects it: the lowercase hex MD5 of the text, 32 characters, or
 * its middle 16 characters when the length asked for is 16.
 */
public class CryptoUtils {

    public static String encrypt(String text, int length) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff stops bytes above 127 from printing as negative; each byte gives
            // exactly two digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        // Characters 8 to 23 are the middle 16 of the 32. Any length other than 16 returns all 32.
        return length == 16 ? hex.substring(8, 24) : hex.toString();
    }
}
