/*
 * Shows the result screen after a bill is paid, a table is cleared, or both, taking the status
 * text from an integer intent extra and the toolbar title from a string extra. The toolbar
 * navigation button and the hardware back key both go through one method, which returns to
 * MainActivity instead of just popping this screen.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;

/**
 * 描述：买单/清台完成界面
 */

public class PayCompleteActivity extends BaseActivity {
    private TextView statusText;
    private Toolbar toolbar;
    private TextView titleText;

    @Override
    protected void initViews() {
        statusText = (TextView) findViewById(R.id.tv_status);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The flag extra defaults to 0 when it is absent. Values 1, 2 and 3 each pick a message,
        // and any other value leaves the status text as the layout set it. For example, flag 2
        // shows the combined pay-and-clear message.
        int status = getIntent().getIntExtra("flag", 0);
        if (status == 2) {
            statusText.setText("买单并清桌成功");
        } else if (status == 1) {
            statusText.setText("买单成功");
        } else if (status == 3) {
            statusText.setText("已完成清桌");
        }
        String title = getIntent().getStringExtra("title");
        titleText.setText(title);

        // 返回主页
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event of a press is handled. Returning true consumes it, so the
        // default back handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            goToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the top and
        // closes the screens above it, so back from the main screen does not return here. finish()
        // also closes this activity itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_complete;
    }
}
