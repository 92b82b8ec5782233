/*
 * Hosts a non-cancelable popup that announces a table's service call. The table name and message
 * come from the JPushServiceBean passed as the "detail" extra. The activity exists only to show
 * this dialog: the close icon and the confirm button both dismiss the dialog and then finish the
 * activity.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.JPushServiceBean;

public class ServiceDialogActivity extends AppCompatActivity {
    /**
     * Kept so that dismissDialog can close it. It is set to null once dismissed, so a second call
     * does nothing.
     */
    private Dialog dialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is added to the window, so it comes
        // before the dialog is built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        JPushServiceBean bean = (JPushServiceBean) getIntent().getSerializableExtra("detail");
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_service, null);
        TextView nameView = (TextView) view.findViewById(R.id.tv_table_name);
        TextView msgView = (TextView) view.findViewById(R.id.tv_msg);
        nameView.setText(bean.getTablename() + "号桌呼叫服务");
        msgView.setText(bean.getMsg());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Non-cancelable, so the back key and outside taps leave it open; only the two buttons
        // close it.
        builder.setCancelable(false).setView(view);
        dialog = builder.create();
        view.findViewById(R.id.iv_close).setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dismissDialog();
                    finish();
                }
            });
        view.findViewById(R.id.btn_confirm).setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dismissDialog();
                    finish();
                }
            });
        dialog.show();
    }


    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
