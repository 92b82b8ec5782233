/*
 * Downloads the update package from update_url on a background thread into diandian.apk in the
 * app's external files folder, showing a dialog whose maximum and progress are in KB. The task
 * first reports the total size, marked by -1, then the running count. onPostExecute dismisses the
 * dialog and either posts the completion event or toasts a retry message. A failure at any step is
 * logged and ends in that toast.
 */
package com.restaurant.diandian.merchant.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.MessageEvent;
import com.restaurant.diandian.merchant.view.ProgressDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new app package from the update address (R.string.update_url), showing its
 * progress in KB, then posts MessageEvent("downloadAPKComplete").
 */
public class UpdateChecker {

    private static final UpdateChecker instance = new UpdateChecker();

    public static UpdateChecker getInstance() {
        return instance;
    }

    public void startUpdate(final Activity activity) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle("正在下载");
        dialog.show();
        final String url = activity.getString(R.string.update_url);
        // The file name is the same every time, so each download overwrites the previous one.
        final File apk = new File(activity.getExternalFilesDir(null), "diandian.apk");
        new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // A progress pair starting with -1 sets the maximum. getContentLength is -1
                    // when the server sends no length, and integer division turns that into 0 KB.
                    publishProgress(-1, connection.getContentLength() / 1024);
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    int total = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        total += n;
                        // Counts are whole KB, e.g. 10000 bytes read shows 9. A count is published
                        // after every read of up to 8192 bytes.
                        publishProgress(total / 1024);
                    }
                    out.close();
                    in.close();
                    return true;
                } catch (Exception e) {
                    LogUtils.logDebug("UpdateChecker", "---download error--->>" + e.getMessage());
                    return false;
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Real progress is never negative, so -1 can only mark the size message.
                if (values[0] == -1) {
                    dialog.setMaxValue(values[1]);
                } else {
                    dialog.setProgressValue(values[0]);
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                dialog.dismiss();
                if (success) {
                    // Posted from onPostExecute on the main thread, so subscribers with the
                    // default thread mode receive it there.
                    EventBus.getDefault().post(new MessageEvent("downloadAPKComplete"));
                } else {
                    ToastUtils.showToast(activity, "下载失败，请重试。");
                }
            }
        }.executeOnExecutor(ToastUtils.EXECUTOR);
    }
}
