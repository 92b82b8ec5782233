/*
 * Builds a content Uri for an app file through FileProvider with the authority package name plus
 * .fileprovider. getUriForFile throws when no provider with that authority covers the file.
 */
package com.restaurant.diandian.merchant.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * A content address for a file of the app, served by the FileProvider in the manifest.
 */
public class FileUriUtils {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
