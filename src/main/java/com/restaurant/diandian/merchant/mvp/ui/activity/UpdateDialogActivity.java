/*
 * Hosts a non-cancellable update prompt in its own activity, adding release notes from the
 * "updateDetail" extra when present. Later closes the dialog and the activity. Update closes only
 * the dialog and starts the download through UpdateChecker. The activity then stays open until the
 * EventBus message "downloadAPKComplete" finishes it. Registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.MessageEvent;
import com.restaurant.diandian.merchant.utils.UpdateChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateDialogActivity extends AppCompatActivity {

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registered before the dialog can start an update, so the completion event cannot arrive
        // before this subscriber exists.
        EventBus.getDefault().register(this);

        String detail = getIntent().getStringExtra("updateDetail");

        View v = LayoutInflater.from(UpdateDialogActivity.this).inflate(R.layout.dialog_update, null);
        final TextView tvLater = (TextView) v.findViewById(R.id.tv_later);
        final TextView tvUpdate = (TextView) v.findViewById(R.id.tv_update);
        final TextView tvContent = (TextView) v.findViewById(R.id.tv_content);
        tvContent.setText(TextUtils.isEmpty(detail) ? "检测到新版本APP，请及时更新。" : ("检测到新版本APP，请及时更新。更新内容: " + detail));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancellable, so the back key and outside touches leave it open and only the two
        // buttons close it.
        builder.setCancelable(false)
                .setView(v);
        dialog = builder.create();
        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                finish();
            }
        });
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                //开始更新
                UpdateChecker.getInstance().startUpdate(UpdateDialogActivity.this);
            }
        });
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog's window from outliving the activity. It
        // is a no-op when a button already dismissed it, because the field was cleared.
        dismissDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Delivered on the main thread, so finish runs on the UI thread. Every other message is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if ("downloadAPKComplete".equals(event.getMessage())) {
            Log.e("UpdateDialogActivity", "--------downloadAPKComplete----------");
            finish();
        }
    }
}
