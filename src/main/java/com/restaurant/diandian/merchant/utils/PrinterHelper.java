/*
 * Formats receipt lines for a 32-column text printer and writes text and raw command bytes to one
 * static OutputStream. setOutputStream must be called before print or printBytes. Column widths
 * are measured in GB2312 bytes and text is sent as GBK, so one Chinese character fills two columns
 * and an ASCII character fills one. Both formatters keep only the first eight characters of the
 * left field on the main line and append the rest as extra lines of up to eight characters.
 */
package com.restaurant.diandian.merchant.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class PrinterHelper {
    /**
     * All callers share this stream. It stays null until setOutputStream is called.
     */
    private static OutputStream outputStream;
    public static final byte[] initCommand = new byte[]{0x1B, 0x40};//打印机初始化指令
    public static final byte[] alignLeftCommand = new byte[]{0x1B, 0x61, 0x00};//左对齐指令
    public static final byte[] alignCenterCommand = new byte[]{0x1B, 0x61, 0x01};//中间对齐指令
    public static final byte[] alignRightCommand = new byte[]{0x1B, 0x61, 0x02};//右对齐指令
    public static final byte[] boldOnCommand = new byte[]{0x1B, 0x45, 0x01};//粗体开指令
    public static final byte[] boldOffCommand = new byte[]{0x1B, 0x45, 0x00};//粗体关指令
    public static final byte[] doubleWidthHeightCommand = new byte[]{0x1D, 0x21, 0x10 | 0x01};//字体加倍指令
    public static final byte[] doubleWidthCommand = new byte[]{0x1D, 0x21, 0x10};//字体宽加倍指令
    public static final byte[] doubleHeightCommand = new byte[]{0x1D, 0x21, 0x01};//字体高加倍指令
    public static final byte[] normalSizeCommand = new byte[]{0x1D, 0x21, 0x00};//正常字体指令
    public static final byte[] lineSpacingCommand = new byte[]{0x1B, 0x32};//设置行距指令

    @SuppressLint("NewApi")
    public static String formatLeftRight(String leftStr, String rightStr) {
        StringBuilder sb = new StringBuilder();
        int leftLen;
        int rightLen;
        String newLeftStr;
        // For example, a 10-character name keeps its first 8 characters here, and the last 2 go to
        // newLeftStr for wrapping.
        if (leftStr.length() > 8) {
            newLeftStr = leftStr.substring(8, leftStr.length());
            leftStr = leftStr.substring(0, 8);
            leftLen = gbkLength(leftStr);
            rightLen = gbkLength(rightStr);
        } else {
            leftLen = gbkLength(leftStr);
            rightLen = gbkLength(rightStr);
            newLeftStr = null;
        }

        sb.append(leftStr);
        // The widths are byte counts. For example, "订单编号" is 8 bytes and a right value of "A123\n"
        // is 5 bytes, so 32-8-5 = 19 spaces. A negative result adds no spaces.
        int marginBetweenMiddleAndRight = 32 - leftLen - rightLen ;


        for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
            sb.append(" ");
        }
        sb.append(rightStr);
        if (!TextUtils.isEmpty(newLeftStr)) {
            StringBuilder newSb = new StringBuilder();
            int len = newLeftStr.length();
            // The overflow breaks after every 8th character and after the last one. For example,
            // an overflow of "ABCDEFGHIJ" becomes "ABCDEFGH\nIJ\n".
            for (int i = 1; i <= len; i++) {
                newSb.append(newLeftStr.charAt(i - 1));
                if (i % 8 == 0 || i == newLeftStr.length()) {
                    newSb.append("\n");
                }
            }
            sb.append(newSb);
        }

        return sb.toString();
    }

    @SuppressLint("NewApi")
    public static String formatThreeColumns(String leftStr, String middleStr, String rightStr) {
        StringBuilder sb = new StringBuilder();
        int leftLen;
        int middleLen;
        int rightLen;
        String newLeftStr;
        if (leftStr.length() > 8) {
            newLeftStr = leftStr.substring(8, leftStr.length());
            leftStr = leftStr.substring(0, 8);
            leftLen = gbkLength(leftStr) ;
            middleLen = gbkLength(middleStr);
            rightLen = gbkLength(rightStr);
        } else {
            leftLen = gbkLength(leftStr);
            middleLen = gbkLength(middleStr);
            rightLen = gbkLength(rightStr);
            newLeftStr = null;
        }

        sb.append(leftStr);
        // The middle field is centred near column 20, and both margins together give 32 columns.
        // For the header "项目", "数量", "小计\n" (4, 4 and 5 bytes), that is 20-4-2 = 14 spaces and
        // then 12-2-5 = 5 spaces.
        int marginBetweenLeftAndMiddle = 20 - leftLen - middleLen / 2;
        int marginBetweenMiddleAndRight = 12 - middleLen / 2 - rightLen;
        for (int i = 0; i < marginBetweenLeftAndMiddle; i++) {
            sb.append(" ");
        }
        sb.append(middleStr);
        for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
            sb.append(" ");
        }
        // This removes one character before the right field. When the margin was positive, that
        // character is a padding space; otherwise it is the last character of middleStr.
        sb.delete(sb.length() - 1, sb.length()).append(rightStr);
        if (!TextUtils.isEmpty(newLeftStr)) {
            StringBuilder newSb = new StringBuilder();
            int len = newLeftStr.length();
            for (int i = 1; i <= len; i++) {
                newSb.append(newLeftStr.charAt(i - 1));
                if (i % 8 == 0 || i == newLeftStr.length()) {
                    newSb.append("\n");
                }
            }
            sb.append(newSb);
        }

        return sb.toString();
    }

    // 设置打印机的输出流
    public static void setOutputStream(OutputStream printerStream) {
        outputStream = printerStream;

    }

    @SuppressLint("NewApi")
    private static int gbkLength(String str) {
        // ASCII characters count 1 byte and GB2312 Chinese characters count 2. Characters the
        // charset cannot map are replaced by a single byte, so each counts as 1.
        return str.getBytes(Charset.forName("GB2312")).length;
    }

    public static void print(String val) {
        try {
            // GBK is a superset of GB2312, so text sent here takes the same number of bytes that
            // gbkLength measured.
            byte[] data = val.getBytes("gbk");
            // IOExceptions are printed and dropped, so callers cannot tell whether the write
            // failed.
            outputStream.write(data, 0, data.length);
            outputStream.flush();
        } catch (IOException e1) {

            e1.printStackTrace();
        }
    }

    public static void printBytes(byte[] data) {
        try {
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 原样返回文本
    public static String plain(String val) {
        return val;
    }
}
