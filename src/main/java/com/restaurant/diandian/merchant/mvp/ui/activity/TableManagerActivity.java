/*
 * Lists the restaurant's tables in a three-column grid and leads to the screens for adding,
 * editing and deleting them. initData asks TablePosListPresenterImpl for the list, and the
 * presenter drives showLoading, showTablePos and hideLoading. showTablePos keeps the whole result
 * for the delete screen and builds a fresh adapter over its tables. The edit, add and delete
 * screens are each started with request code 100, and any RESULT_OK reply reloads the list. Users
 * without the "fd_canzhuoguanli" power code see neither the top buttons nor the delete icon.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.app.MyApplication;
import com.restaurant.diandian.merchant.bean.GetTablePosListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.TablePosListPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.TablePosListPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

import java.util.List;

public class TableManagerActivity extends BaseActivity implements View.OnClickListener, TablePosListPresenter.TablePosListView {

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private com.zhy.base.adapter.recyclerview.a adapter;
    /**
     * Replaced on every load; the adapter built in setupAdapter reads this list.
     */
    private List<GetTablePosListResultBean.ResultsEntity> tables;
    private Button addButton;
    private ImageView deleteIcon;
    private Button areaManagerButton;
    /**
     * The last loaded result, passed whole to the delete screen. It is null until the first load
     * is shown, and in that case the delete screen starts with no tables.
     */
    private GetTablePosListResultBean tableResult;
    private LinearLayout topLayout;
    private TablePosListPresenter presenter;
    private ProgressBar progressBar;

    @Override
    protected void initViews() {
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        deleteIcon.setOnClickListener(this);
        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        areaManagerButton = (Button) findViewById(R.id.btn_area_manager);
        areaManagerButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        topLayout = (LinearLayout) findViewById(R.id.layout_top);
    }

    private void setupAdapter() {
        // A new adapter is built on each load and set on the grid, so a reload swaps the rows
        // without notifying the old adapter.
        adapter = new com.zhy.base.adapter.recyclerview.a<GetTablePosListResultBean.ResultsEntity>(this, R.layout.item_table_list, tables) {
            @Override
            public void convert(com.zhy.base.adapter.a holder, final GetTablePosListResultBean.ResultsEntity item) {
                if (item.getIsRoom() == 0) {
                    holder.a(R.id.tv_table_name_first, String.valueOf(item.getTableNo()));
                    holder.c(R.id.tv_table_name_last).setVisibility(View.VISIBLE);
                } else {
                    holder.a(R.id.tv_table_name_first, item.getTableName());
                    holder.c(R.id.tv_table_name_last).setVisibility(View.GONE);
                }
                // Every row gets the same background, because this grid keeps no selection state.
                holder.b(R.id.layout_bg, R.drawable.selector_table_open_not_choose);
                holder.a(R.id.layout_bg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(TableManagerActivity.this, TableEditActivity.class);
                        // The tapped entry goes to the edit screen under "data", the key
                        // TableEditActivity reads.
                        intent.putExtra("data", item);
                        startActivityForResult(intent, 100);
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
        presenter = new TablePosListPresenterImpl(this);
        // Applied once before loading; showLoading and hideLoading apply their own visibility
        // again on every load.
        if (!UserUtils.getPowerCodes().contains("fd_canzhuoguanli")) {
            topLayout.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
        }
        presenter.loadTablePosList();
    }

    @Override
    public void showTablePos(GetTablePosListResultBean tableResult) {
        this.tableResult = tableResult;
        // getTables is called directly, so showTablePos needs a non-null result.
        tables = tableResult.getTables();
        setupAdapter();
    }

    @Override
    public void showError(String error) {
        ToastUtils.showToast(this, error);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        // The grid and the editing controls are hidden while loading, whatever the user's power
        // code.
        recyclerView.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The delete icon and topLayout are shown again only with the power code.
        if (!UserUtils.getPowerCodes().contains("fd_canzhuoguanli")) {
            topLayout.setVisibility(View.GONE);
        } else {
            deleteIcon.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_table_manager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a successful edit, add or delete all trigger the
        // same reload; a cancelled screen leaves the list as it is.
        if (resultCode == RESULT_OK) {
            LogUtils.logDebug("TableManagerActivity", "------刷新餐桌列表---------");
            presenter.loadTablePosList();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_area_manager:
                // Opened without asking for a result, so changes made there trigger no reload
                // here.
                openActivity(AreaManagerActivity.class);
                break;
            case R.id.iv_delete:
                intent = new Intent();
                intent.setClass(TableManagerActivity.this, TableDeleteActivity.class);
                // Passes the full result rather than just the list; TableDeleteActivity calls
                // getTables on it itself.
                intent.putExtra("data", tableResult);
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_add:
                intent = new Intent();
                intent.setClass(TableManagerActivity.this, TableAddActivity.class);
                startActivityForResult(intent, 100);
                break;
        }
    }
}
