/*
 * Modal loading indicator. The static show() builds the dialog with the Custom_Progress style and
 * the progress_custom layout, and hides the message when the text is null or empty. It then
 * applies the cancel settings, centers the window with a light dim and shows it. The spinner
 * animation starts from the focus callback, after the window and its views exist.
 */
package com.restaurant.diandian.merchant.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LoadingDialog show(Context context, CharSequence message,
                                     boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        LoadingDialog dialog = new LoadingDialog(context, R.style.Custom_Progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_custom);

        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }

        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);

        // Gravity is written into the live attributes, then the same object gets a 0.2 dim;
        // setAttributes applies both.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }
}
