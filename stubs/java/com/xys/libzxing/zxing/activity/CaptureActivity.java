package com.xys.libzxing.zxing.activity;

import android.app.Activity;

/**
 * Stand-in for libzxing's camera scanner screen, which no registry serves. There is no camera here:
 * it returns nothing by itself; a run hands the scanned text back as this activity's result
 * (extra "result"), as the camera screen would.
 */
public class CaptureActivity extends Activity {
}
