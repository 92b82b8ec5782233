/*
 * Checks a runtime permission. If it is missing, the system request starts and the method returns
 * false at once. The answer arrives later in the activity's onRequestPermissionsResult under
 * request code 9999 for the camera, 9998 for storage or 9997 for location, so callers repeat their
 * action there.
 */
package com.restaurant.diandian.merchant.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: each check returns true when granted, otherwise asks for it and the answer
 * comes to onRequestPermissionsResult under the request code named here.
 */
public class PermissionUtils {

    public static boolean checkCameraPermission(Activity activity) {
        return check(activity, Manifest.permission.CAMERA, 9999);
    }

    public static boolean checkStoragePermission(Activity activity) {
        return check(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 9998);
    }

    public static boolean checkLocationPermission(Activity activity) {
        return check(activity, Manifest.permission.ACCESS_COARSE_LOCATION, 9997);
    }

    private static boolean check(Activity activity, String permission, int requestCode) {
        // When already granted, no dialog appears and the caller goes on.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous: false means not granted yet, not refused.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
