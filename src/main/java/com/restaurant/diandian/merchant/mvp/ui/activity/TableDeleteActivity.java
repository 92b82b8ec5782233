/*
 * Lets the user pick tables from a three-column grid and delete them all with one request. The
 * table list arrives as a serialized result under "data" and is shown by an anonymous adapter.
 * Tapping a row adds or removes its key in selectedKeys, and the select-all label fills or empties
 * that set. The delete row joins the selected keys into one semicolon-separated string for
 * ItemPresenterImpl, which reports back through the ItemView callbacks. On success, showMessage
 * returns RESULT_OK so the opening screen can reload.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.app.MyApplication;
import com.restaurant.diandian.merchant.bean.GetTablePosListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.ItemContract;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ItemPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class TableDeleteActivity extends BaseActivity implements View.OnClickListener, ItemContract.ItemView {

    /**
     * Starts empty so the adapter has a list even when no result was passed; initData replaces it
     * with the passed result's list.
     */
    private List<GetTablePosListResultBean.ResultsEntity> tables = new ArrayList<>();
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private com.zhy.base.adapter.recyclerview.a adapter;
    private TextView selectAllText;
    /**
     * True means the next tap on the select-all label selects every table; false means it clears
     * the selection. It flips on each tap.
     */
    private boolean allSelected = true;
    /**
     * Table keys held as strings. No key is stored twice, because a row adds its key only when
     * contains is false and select-all clears the list before refilling it.
     */
    private List<String> selectedKeys;
    private RelativeLayout deleteLayout;
    private ItemContract presenter;
    private LoadingDialog progressDialog;

    @Override
    protected void initViews() {
        selectAllText = (TextView) findViewById(R.id.tv_select_all);
        selectAllText.setOnClickListener(this);
        deleteLayout = (RelativeLayout) findViewById(R.id.layout_delete);
        deleteLayout.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
    }

    private void setupAdapter() {
        adapter = new com.zhy.base.adapter.recyclerview.a<GetTablePosListResultBean.ResultsEntity>(this, R.layout.item_table_list, tables) {
            @Override
            public void convert(final com.zhy.base.adapter.a holder, final GetTablePosListResultBean.ResultsEntity item) {
                // When isRoom is 0 the row shows the table number and keeps the second label
                // visible; any other value shows the table name and hides that label.
                if (item.getIsRoom() == 0) {
                    holder.a(R.id.tv_table_name_first, String.valueOf(item.getTableNo()));
                    holder.c(R.id.tv_table_name_last).setVisibility(View.VISIBLE);
                } else {
                    holder.a(R.id.tv_table_name_first, item.getTableName());
                    holder.c(R.id.tv_table_name_last).setVisibility(View.GONE);
                }
                // The background is chosen from selectedKeys on every bind, so recycled rows and
                // the notifyDataSetChanged calls after select-all show the current selection.
                if (selectedKeys.contains(String.valueOf(item.getTableposkey()))) {
                    holder.b(R.id.layout_bg, R.mipmap.open_not_choose);
                } else {
                    holder.b(R.id.layout_bg, R.mipmap.empty_table);
                }
                holder.a(R.id.layout_bg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedKeys.contains(String.valueOf(item.getTableposkey()))) {
                            holder.b(R.id.layout_bg, R.mipmap.empty_table);
                            selectedKeys.remove(String.valueOf(item.getTableposkey()));
                        } else {
                            holder.b(R.id.layout_bg, R.mipmap.open_not_choose);
                            selectedKeys.add(String.valueOf(item.getTableposkey()));
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(MyApplication.getContext(), 3));
        Bundle bundle = getIntent().getExtras();
        GetTablePosListResultBean tableResult = (GetTablePosListResultBean) bundle.getSerializable("data");
        // A null serialized result leaves tables as the empty list, and the grid shows no rows.
        if (tableResult != null) {
            tables = tableResult.getTables();
        }
        setupAdapter();
        selectedKeys = new ArrayList<>();
        presenter = new ItemPresenterImpl(this);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showToast(this, msg);
        // Success path: the result tells the opening screen to reload its table list before this
        // screen closes.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void showLoading() {
        progressDialog = LoadingDialog.show(this, "删除中...", true, null);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showError(String error) {
        ToastUtils.showToast(this, error);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_table_delete;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_all:
                if (allSelected) {
                    // Clearing first keeps keys from repeating; then one key per table is added
                    // and every row is rebound.
                    selectedKeys.clear();
                    for (GetTablePosListResultBean.ResultsEntity table : tables) {
                        selectedKeys.add(String.valueOf(table.getTableposkey()));
                    }
                    adapter.notifyDataSetChanged();
                    selectAllText.setText("取消全选");
                    allSelected = false;
                } else {
                    selectedKeys.clear();
                    adapter.notifyDataSetChanged();
                    selectAllText.setText("全选");
                    allSelected = true;
                }
                break;
            case R.id.layout_delete:
                // This guard also keeps deleteCharAt below from running on an empty builder, where
                // length() - 1 would be -1.
                if (selectedKeys.size() == 0) {
                    ToastUtils.showToast(this, "您尚未选择任何餐桌");
                    return;
                }
                StringBuilder strBuilder = new StringBuilder();
                for (String key : selectedKeys) {
                    strBuilder.append(key);
                    strBuilder.append(";");
                }
                // Drops the trailing separator: keys "12" and "15" build "12;15;" and are sent as
                // "12;15".
                strBuilder.deleteCharAt(strBuilder.length() - 1);
                presenter.deleteTables(strBuilder.toString());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is unsubscribed and dropped after super.onDestroy.
        presenter.unsubscribe();
        presenter = null;
    }
}
