/*
 * Creates or edits a single spec with a name and a price and returns it to the caller through
 * setResult. The "isAdd" extra picks the mode: add mode hides the delete icon and starts blank,
 * while edit mode fills both fields from the "name" and "price" extras. Tapping a field calls
 * editInfo or editPrice with request code 100 or 200, and onActivityResult writes the returned
 * "info" text into the matching field. Saving returns "name" and "price" with RESULT_OK. A
 * confirmed delete also returns RESULT_OK, but with "delete" set to true, so the caller must check
 * that flag to tell the two apart.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;

public class SpecEditActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView deleteIcon;
    private RelativeLayout saveLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout priceLayout;
    private TextView nameView;
    private TextView priceView;
    /**
     * True when the screen opens a blank spec to add; it is set once from the intent.
     */
    private boolean isAdd = false;

    @Override protected int getLayoutId() {
        return R.layout.activity_edit_spec;
    }

    @Override protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        deleteIcon.setOnClickListener(this);
        saveLayout = (RelativeLayout) findViewById(R.id.layout_save);
        saveLayout.setOnClickListener(this);
        nameLayout = (RelativeLayout) findViewById(R.id.layout_name);
        nameLayout.setOnClickListener(this);
        priceLayout = (RelativeLayout) findViewById(R.id.layout_price);
        priceLayout.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.tv_name);
        priceView = (TextView) findViewById(R.id.tv_price);
    }

    @Override protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        // getExtras() is dereferenced, so the caller must supply some extras. A missing "isAdd"
        // means edit mode.
        isAdd = getIntent().getExtras().getBoolean("isAdd", false);
        if (isAdd) {
            titleView.setText("添加规格");
            deleteIcon.setVisibility(View.GONE);
        } else {
            titleView.setText("编辑规格");
            deleteIcon.setVisibility(View.VISIBLE);
            nameView.setText(getIntent().getStringExtra("name"));
            priceView.setText(getIntent().getStringExtra("price"));
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                showDeleteConfirm();
                break;
            case R.id.layout_save:
                save();
                break;
            case R.id.layout_name:
                // The request codes here must match the cases in onActivityResult: 100 fills the
                // name and 200 fills the price.
                editInfo("规格名称", nameView.getText().toString(), InputType.TYPE_CLASS_TEXT,
                    100);
                break;
            case R.id.layout_price:
                // The input type allows a decimal number.
                editPrice("规格单价", priceView.getText().toString(),
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                    200);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the field as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    nameView.setText(data.getStringExtra("info"));
                    break;
                case 200:
                    priceView.setText(data.getStringExtra("info"));
                    break;
            }
        }
    }

    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要删除？");
        // Non-cancelable, so only the confirm or cancel button closes it.
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // The delete result carries no name or price, only the flag.
                intent.putExtra("delete", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }).setNegativeButton("取消", null).create().show();
    }

    private void save() {
        String name = nameView.getText().toString();
        String price = priceView.getText().toString();
        // The name is checked before the price, so at most one toast appears and nothing is
        // returned until both fields have text.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "规格名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(price)) {
            ToastUtils.showToast(this, "规格单价不能为空");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("price", price);
        // Name and price go back exactly as they appear in the labels.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
