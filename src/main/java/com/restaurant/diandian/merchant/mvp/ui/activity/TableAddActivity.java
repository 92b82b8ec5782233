/*
 * Adds tables in either a single or a multiple mode, each a fragment in one container, switched by
 * two tab-like rows whose text color and background mark the active one. Fragments are added on
 * first use and then hidden or shown rather than replaced, so each keeps its state while the
 * screen lives. After recreation they are looked up by tag, and the screen reopens in single mode.
 * A camera permission result with request code 9999 is forwarded to the single fragment's capture,
 * and onTableAdded ends the screen with RESULT_OK.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.mvp.ui.fragment.TableAddMultipleFragment;
import com.restaurant.diandian.merchant.mvp.ui.fragment.TableAddSingleFragment;

public class TableAddActivity extends BaseActivity implements View.OnClickListener {

  private Toolbar toolbar;
  private TextView titleText;
  private RelativeLayout singleLayout;
  private TextView singleText;
  private RelativeLayout multipleLayout;
  private TextView multipleText;
  private TableAddSingleFragment singleFragment;
  private TableAddMultipleFragment multipleFragment;
  /**
   * The visible fragment; switchFragment compares against it to skip redundant transactions.
   */
  private Fragment currentFragment;
  private FragmentManager fragmentManager;

  @Override protected void initViews() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);

    singleLayout = (RelativeLayout) findViewById(R.id.layout_single);
    singleLayout.setOnClickListener(this);
    singleText = (TextView) findViewById(R.id.tv_single);

    multipleLayout = (RelativeLayout) findViewById(R.id.layout_multiple);
    multipleLayout.setOnClickListener(this);
    multipleText = (TextView) findViewById(R.id.tv_multiple);

  }

  @Override protected void initData(Bundle savedInstanceState) {
    titleText.setText("添加餐桌");
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    fragmentManager = getSupportFragmentManager();
    singleFragment = new TableAddSingleFragment();
    multipleFragment = new TableAddMultipleFragment();

    FragmentTransaction fragmentTransaction;
    // A fresh start adds only the single fragment; the multiple one is added on its first switch.
    if (savedInstanceState == null) {
      fragmentTransaction = fragmentManager.beginTransaction()
          .add(R.id.frag_container, singleFragment, "single");
    } else {
      // After recreation the fragment manager has restored the added fragments, so the tags find
      // them instead of duplicates being added.
      singleFragment = (TableAddSingleFragment) fragmentManager.findFragmentByTag("single");
      multipleFragment = (TableAddMultipleFragment) fragmentManager.findFragmentByTag("multiple");

      fragmentTransaction = fragmentManager.beginTransaction()
          .show(singleFragment);
      // If multiple mode was never opened there is nothing to restore, so a new instance waits to
      // be added on first switch.
      if (multipleFragment == null) {
        multipleFragment = new TableAddMultipleFragment();
      } else {
        // The restored multiple fragment is hidden because the screen reopens in single mode.
        fragmentTransaction.hide(multipleFragment);
      }
    }
    fragmentTransaction.commit();
    singleText.setTextColor(ContextCompat.getColor(this, R.color.TextColorWhite));
    singleLayout.setBackgroundResource(R.drawable.btn_corner_normal);

    currentFragment = singleFragment;
  }

  /**
   * Does nothing if the target is already current. The first time a fragment is shown it is added
   * with its tag so recreation can find it; after that it is only hidden or shown. For example,
   * the first tap on multiple hides single and adds multiple under "multiple".
   */
  public void switchFragment(Fragment from, Fragment to, String tag) {
    if (currentFragment != to) {
      currentFragment = to;
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      if (!to.isAdded()) {
        transaction.hide(from).add(R.id.frag_container, to, tag);
      } else {
        transaction.hide(from).show(to);
      }
      transaction.commit();
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_table_add;
  }

  public void showSingleMode() {
    singleText.setTextColor(ContextCompat.getColor(this, R.color.TextColorWhite));
    singleLayout.setBackgroundResource(R.drawable.btn_corner_normal);

    multipleText.setTextColor(ContextCompat.getColor(this, R.color.colorNormal));
    multipleLayout.setBackgroundResource(R.drawable.add_remark_bg);

    switchFragment(currentFragment, singleFragment, "single");
  }

  public void showMultipleMode() {
    singleText.setTextColor(ContextCompat.getColor(this, R.color.colorNormal));
    singleLayout.setBackgroundResource(R.drawable.add_remark_bg);

    multipleText.setTextColor(ContextCompat.getColor(this, R.color.TextColorWhite));
    multipleLayout.setBackgroundResource(R.drawable.btn_corner_normal);

    switchFragment(currentFragment, multipleFragment, "multiple");
  }

  /**
   * Sends RESULT_OK with an empty intent to the caller and closes.
   */
  public void onTableAdded() {
    Intent intent = new Intent();
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override public void onClick(View v) {

    switch (v.getId()) {
      case R.id.layout_single:
        showSingleMode();
        break;
      case R.id.layout_multiple:
        showMultipleMode();
        break;
    }
  }

  /**
   * Only the first grant result is checked. An empty result array, such as from an interrupted
   * request, falls to the denial dialog.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 9999:
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          singleFragment.startCapture();
        } else {
          new AlertDialog.Builder(this).setMessage("拍照权限被拒绝，请手动开启拍照权限")
              .setPositiveButton("确定", null)
              .create()
              .show();
        }
        break;
    }
  }
}
