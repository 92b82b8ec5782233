/*
 * Opens the update dialog screen with a text for the update and checks its two buttons. "Later"
 * finishes the screen. "Update" downloads the package, shows its size, and then finishes.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static com.restaurant.diandian.merchant.TestSupport.idleUntil;
import static com.restaurant.diandian.merchant.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogActivityTest {

    private UpdateDialogActivity open() {
        return Robolectric.buildActivity(UpdateDialogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateDialogActivity.class)
                        .putExtra("updateDetail", "修复打印问题")).setup().get();
    }

    @Test
    public void laterCloses() {
        UpdateDialogActivity a = open();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("检测到新版本APP，请及时更新。更新内容: 修复打印问题", content.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_later).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void updateDownloadsThePackageWithProgressThenCloses() throws Exception {
        // Only the download test calls this; laterCloses never downloads anything.
        server();
        UpdateDialogActivity a = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
        TextView max = ShadowDialog.getLatestDialog().findViewById(R.id.tv_max_progress);
        idleUntil(a::isFinishing);
        assertTrue(a.isFinishing());
        // The package is 256 × 1024 = 262144 bytes, shown as 262144 / 1024 = "256.0KB".
        assertEquals("256.0KB", max.getText().toString());
        // The package is saved as diandian.apk in the app's external files folder, with every byte
        // written.
        assertEquals(256 * 1024, new File(a.getExternalFilesDir(null), "diandian.apk").length());
    }
}
