/*
 * Shared base for the app's activities: onCreate hides the soft keyboard, keeps the screen on,
 * registers the activity with AppManager, sets the layout and then calls the subclass hooks
 * initViews and then initData. onDestroy removes the activity from AppManager again, and
 * onResume/onPause report the activity to MobclickAgent. The edit helpers all open
 * ModifyInfoActivity for a result with the same base extras, so the caller's onActivityResult
 * receives the edited value under the requestCode it passed.
 */
package com.restaurant.diandian.merchant.mvp.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.restaurant.diandian.merchant.app.AppManager;
import com.restaurant.diandian.merchant.mvp.ui.activity.ModifyInfoActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {
    protected abstract void initViews();

    protected abstract void initData(Bundle savedInstanceState);

    protected void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    /**
     * Starts the activity from the application context rather than this one; extras are copied
     * only when a bundle is given, so the one-argument overload starts it with no extras.
     */
    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent();
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        intent.setClass(getApplicationContext(), pClass);
        startActivity(intent);
    }


    /**
     * Sends the "title", "value" and "inputType" extras that every edit helper here shares; the
     * other helpers add one extra flag or limit on top of these.
     */
    public void editInfo(String title, String originalValue, int inputType, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, ModifyInfoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value", originalValue);
        intent.putExtra("inputType", inputType);
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as editInfo plus a "maxLength" extra.
     */
    public void editInfoWithMaxLength(String title, String originalValue, int inputType, int requestCode, int
            maxLength) {
        Intent intent = new Intent();
        intent.setClass(this, ModifyInfoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value", originalValue);
        intent.putExtra("inputType", inputType);
        intent.putExtra("maxLength", maxLength);
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as editInfo plus "isPrice" set to true.
     */
    public void editPrice(String title, String originalValue, int inputType, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, ModifyInfoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value", originalValue);
        intent.putExtra("inputType", inputType);
        intent.putExtra("isPrice", true);
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as editInfo plus "isBig" set to true.
     */
    public void editBigInfo(String title, String originalValue, int inputType, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, ModifyInfoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value", originalValue);
        intent.putExtra("inputType", inputType);
        intent.putExtra("isBig", true);
        this.startActivityForResult(intent, requestCode);
    }

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON);
        // Paired with removeActivity in onDestroy, so AppManager's list follows each activity's
        // lifetime.
        AppManager.getInstance().addActivity(this);
        // A layout id of 0 or less skips setContentView; BasePrintActivity returns 0, so a
        // subclass that keeps that default must set its own content.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        // Runs after setContentView, so initViews can already look up views, and initData runs
        // after it.
        initViews();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent is told about every pause here and every resume in onResume, so each
        // activity reports both without its own code.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
