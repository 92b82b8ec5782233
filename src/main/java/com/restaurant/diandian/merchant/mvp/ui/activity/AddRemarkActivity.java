/*
 * Lets the user pick remark tags from a grid and type a free-text remark, then returns both to the
 * caller. Earlier values arrive as the "remark" extra (tags joined by ';') and the "customRemark"
 * extra. The presenter loads the available tags into the adapter, and the adapter's selection
 * callback keeps selectedTastes current. submit joins the selected values with ';' and finishes
 * with RESULT_OK.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.SelectableRemarkAdapter;
import com.restaurant.diandian.merchant.bean.GetRemarkTagResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.RemarkTagPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.RemarkTagPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选备注
 */

public class AddRemarkActivity extends BaseActivity implements RemarkTagPresenter.RemarkTagView {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private GridView tasteGrid;
    private EditText remarkEdit;
    private SelectableRemarkAdapter tasteAdapter;
    private RemarkTagPresenter presenter;
    private ProgressBar progressBar;
    private RelativeLayout submitLayout;
    /**
     * Selected tags keyed by Integer. The adapter's callback replaces the whole map, and submit
     * reads only its values.
     */
    private Map<Integer, String> selectedTastes = new HashMap<>();

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tasteGrid = (GridView) findViewById(R.id.grid_view);
        remarkEdit = (EditText) findViewById(R.id.et_remark);

        submitLayout = (RelativeLayout) findViewById(R.id.layout_submit);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbarTitle.setText("备注");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        presenter = new RemarkTagPresenterImpl(this);
        tasteAdapter = new SelectableRemarkAdapter(AddRemarkActivity.this, new SelectableRemarkAdapter.OnRemarkSelectedListener() {
            @Override
            public void onSelectionChanged(Map<Integer, String> selectedItems) {
                selectedTastes = selectedItems;
            }
        });
        tasteGrid.setAdapter(tasteAdapter);

        // Tag results come back through showRemarkTags or showError on this view.
        presenter.loadRemarkTags();

        String remark = getIntent().getStringExtra("remark");
        String customRemark = getIntent().getStringExtra("customRemark");
        remarkEdit.setText(customRemark);
        if (!TextUtils.isEmpty(remark)){
            // Splits on ';', the separator submit writes, so "A;B" preselects A and B.
            String[] strings = remark.split(";");
            List<String> list = new ArrayList<>(Arrays.asList(strings));
            tasteAdapter.setSelectedRemarks(list);
        }

    }

    @Override
    public void showRemarkTags(GetRemarkTagResultBean result) {
        tasteAdapter.setItems(result.getTastes());
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(this, error);
    }

    @Override
    public void hideLoading() {
        // When loading ends, the remark box and submit area come back.
        progressBar.setVisibility(View.GONE);
        remarkEdit.setVisibility(View.VISIBLE);
        submitLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        // While tags load, the progress bar takes the place of the remark box and submit area, so
        // nothing can be submitted yet.
        progressBar.setVisibility(View.VISIBLE);
        remarkEdit.setVisibility(View.GONE);
        submitLayout.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_remark;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending tag request is cancelled before the presenter reference is dropped.
        presenter.unsubscribe();
        presenter = null;
    }

    public void submit(View v) {
        StringBuilder sb = new StringBuilder();
        if (selectedTastes != null && !selectedTastes.isEmpty()) {
            // The joined order follows the map's iteration order, not necessarily the order the
            // tags were picked.
            for (Map.Entry<Integer, String> entry : selectedTastes.entrySet()) {
                sb.append(entry.getValue());
                sb.append(";");
            }
        }
        // Removes the trailing ';'. With values A and B the builder holds "A;B;" and becomes
        // "A;B". With no selection it stays empty and an empty string is returned.
        if (!TextUtils.isEmpty(sb.toString())) {
            sb.deleteCharAt(sb.length() - 1);
        }
        Log.e("AddRemarkActivity", "remark--->>" + sb.toString());

        Intent intent = new Intent();
        intent.putExtra("remark", sb.toString());
        // The free text is trimmed, so a remark of only spaces comes back as an empty
        // customRemark.
        intent.putExtra("customRemark", remarkEdit.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

}
