/*
 * Shows an order item's remarks read from the launching intent. The free-text "customRemark" extra
 * goes into a text view, with a placeholder when it is empty. The "remark" extra is split on
 * semicolons into grid items through SimpleRemarkAdapter. Everything is read once in initData, and
 * nothing is edited or returned.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.SimpleRemarkAdapter;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class ShowFoodRemarkActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;
    private TextView remarkView;
    private GridView gridView;
    private SimpleRemarkAdapter adapter;

    @Override protected int getLayoutId() {
        return R.layout.activity_show_food_remark;
    }

    @Override protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title view is looked up inside the toolbar instead of the whole layout.
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        gridView = (GridView) findViewById(R.id.grid_view);
        remarkView = (TextView) findViewById(R.id.tv_remark);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleView.setText("备注");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        adapter = new SimpleRemarkAdapter(this);
        gridView.setAdapter(adapter);
        String customRemark = getIntent().getStringExtra("customRemark");
        if (TextUtils.isEmpty(customRemark)) {
            // This placeholder is shown when the extra is missing or empty.
            remarkView.setText("无备注");
        } else {
            remarkView.setText(customRemark);
        }
        String remark = getIntent().getStringExtra("remark");
        // With no "remark" extra the grid is left empty.
        if (!TextUtils.isEmpty(remark)) {
            // "a;b;c" gives three items. String.split drops trailing empty strings, so "a;b;"
            // gives two, while "a;;b" keeps an empty middle item.
            String[] split = remark.split(";");
            // Arrays.asList returns a fixed-size view, so it is copied into an ArrayList before it
            // is handed to the adapter.
            ArrayList<String> remarks = new ArrayList<String>(Arrays.asList(split));
            adapter.setItems(remarks);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
