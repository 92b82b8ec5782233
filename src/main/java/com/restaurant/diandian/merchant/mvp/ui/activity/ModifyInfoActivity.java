/*
 * Edits a single text value and hands it back to the activity that started it. Extras set the
 * title, the starting value, the input type, an optional length limit, and whether the multi-line
 * box ("isBig") or the single-line box is used; "isPrice" raises the keyboard. save checks that
 * the visible box is not empty and returns its text under "info" with RESULT_OK.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;

/**
 * 修改店铺各种信息
 */
public class ModifyInfoActivity extends BaseActivity {
    private Toolbar toolbar;
    private EditText etContent;
    private TextView tvTitle;
    private EditText etContentBig;

    private String title;
    private String value;

    private void setupEditText(Intent intent, EditText editText) {
        // With no "inputType" extra the field falls back to plain text.
        editText.setInputType(intent.getIntExtra("inputType", InputType.TYPE_CLASS_TEXT));
        editText.setText(intent.getStringExtra("value"));
        editText.setHint("请输入" + title);
        Editable etext = editText.getText();
        // Puts the cursor after the existing text, so typing continues at the end.
        Selection.setSelection(etext, etext.length());
        int maxLength = intent.getIntExtra("maxLength", 0);
        // A missing "maxLength" extra reads as 0, which means no limit is applied.
        if (maxLength != 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    private boolean validateInput() {
        // Reads the same "isBig" flag as initData, so the check always looks at the box that is on
        // screen.
        if (getIntent().getBooleanExtra("isBig", false)) {
            if (TextUtils.isEmpty(etContentBig.getText().toString())) {
                ToastUtils.showToast(ModifyInfoActivity.this, "没有输入" + title);
                return false;
            } else {
                value = etContentBig.getText().toString();
                return true;
            }
        } else {
            if (TextUtils.isEmpty(etContent.getText().toString())) {
                ToastUtils.showToast(ModifyInfoActivity.this, "没有输入" + title);
                return false;
            } else {
                value = etContent.getText().toString();
                return true;
            }
        }
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        etContent = (EditText) findViewById(R.id.et_content);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etContentBig = (EditText) findViewById(R.id.et_content_big);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        tvTitle.setText(title);
        boolean isPrice = intent.getBooleanExtra("isPrice", false);
        if (getIntent().getBooleanExtra("isBig", false)) {
            etContent.setVisibility(View.GONE);
            etContentBig.setVisibility(View.VISIBLE);
            setupEditText(intent, etContentBig);
            if (isPrice) {
                ToastUtils.showKeyboard(etContentBig);
            }
            // This runs after setupEditText, so the multi-line box always ends up as multi-line
            // text, whatever inputType the caller passed.
            etContentBig.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            etContentBig.setSingleLine(false);
            etContentBig.setHorizontallyScrolling(false);
        } else {
            etContent.setVisibility(View.VISIBLE);
            etContentBig.setVisibility(View.GONE);
            setupEditText(intent, etContent);
            if (isPrice) {
                ToastUtils.showKeyboard(etContent);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_info;
    }

    /**
     * Empty input shows a toast and keeps the screen open. Otherwise the text becomes this
     * activity's result and the screen closes.
     */
    public void save(View view) {
        if (validateInput()) {
            Intent intent = new Intent();
            intent.putExtra("info", value);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
