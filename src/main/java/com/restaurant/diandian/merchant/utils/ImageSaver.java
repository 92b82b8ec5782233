/*
 * Downloads an image by URL through Glide as encoded bytes, decodes them back into a Bitmap and
 * writes it as a JPEG under the app's external files directory. saveRemoteImage only starts the
 * asynchronous load. The SimpleTarget callback passes the decoded bitmap to saveBitmap, which
 * writes the file, asks the media scanner to index it, and shows a toast only when compression
 * reported success.
 */
package com.restaurant.diandian.merchant.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
    public static void saveRemoteImage(final Context context, String url) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .toBytes()
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                        // This runs later on Glide's callback, so the caller of saveRemoteImage
                        // gets no result. Any exception from decoding or saving is printed and
                        // swallowed here.
                        try {
                            Bitmap bitmap = BitmapDecoder.getInstance().decodeBytes(resource);
                            saveBitmap(context, bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 保存图片至外部存储空间。
     *
     * @param context
     * @param mBitmap 原始图片源
     * @return 成功返回true，否则返回false
     */

    private static boolean saveBitmap(Context context, Bitmap mBitmap) {
        String savePath = context.getExternalFilesDir(null) + File.separator + "diandian";
        File savedir = new File(savePath);
        if (!savedir.exists()) {
            // mkdir creates only the last path segment. If it fails, opening the stream below
            // throws and saveBitmap returns false.
            savedir.mkdir();
        }

        String mPicName = System.currentTimeMillis() + ".jpg";
        File f = new File(savedir, mPicName);


        FileOutputStream fos = null;
        boolean mSuccess = false;
        try {
            fos = new FileOutputStream(f);
            // Quality 60 is on the 0–100 JPEG scale. compress reports success as a boolean instead
            // of throwing, so the stream is still flushed and closed when it returns false.
            mSuccess = mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();

            Uri uri = Uri.fromFile(f);
            // The scan broadcast goes out whether or not compression succeeded. Only the toast and
            // the true result depend on mSuccess.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (mSuccess) {
                ToastUtils.showToast(context, "保存成功");
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
