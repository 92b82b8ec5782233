/*
 * Lists the shop's floors and opens AreaEditActivity to add a new floor or edit an existing one.
 * FloorListPresenter loads the floors into FloorListAdapter through showFloors. Tapping a row
 * sends that floor as the "data" extra with isAdd false. The add button sends isAdd true. Both
 * launches use request code 100, and any RESULT_OK that comes back reloads the whole list, so
 * changes show up without patching rows locally.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.FloorListAdapter;
import com.restaurant.diandian.merchant.bean.GetFloorListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.FloorPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.FloorListPresenter;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;

import java.io.Serializable;

/**
 * 区域管理
 */
public class AreaManagerActivity extends BaseActivity implements View.OnClickListener, FloorPresenter.FloorView{

    private FloorListAdapter adapter;
    private FloorPresenter mPresenter;
    private Button addButton;
    private Toolbar toolbar;
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * The last loaded result. Row clicks index into its results by position, so it has to be the
     * same list the adapter was given.
     */
    private GetFloorListResultBean floorListResult;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_manager;
    }


    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        addButton = (Button) findViewById(R.id.btn_add);
       addButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK triggers a reload, whatever the request code. A cancelled edit leaves the
        // current list as it is.
        if (resultCode == RESULT_OK){
            LogUtils.logDebug("AreaManagerActivity", "------刷新列表---------");
            mPresenter.loadFloors();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        adapter = new FloorListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(AreaManagerActivity.this, AreaEditActivity.class);
                // position maps straight into getResults() because showFloors passes that same
                // list to the adapter without filtering. The entity is cast to Serializable so it
                // can travel as an intent extra.
                intent.putExtra("data", (Serializable) floorListResult.getResults().get(position));
                intent.putExtra("isAdd", false);
                startActivityForResult(intent, 100);
            }
        });

        // The presenter is created after the adapter and click listener are set, since its
        // showFloors callback writes into the adapter.
        mPresenter =new FloorListPresenter(this);
        mPresenter.loadFloors();
    }

    @Override
    public void showFloors(GetFloorListResultBean floorListResult) {
        this.floorListResult = floorListResult;
        adapter.setItems(floorListResult.getResults());
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(this, errorMsg);
    }

    @Override
    public void showLoading() {
        // The list and the add button are both hidden while loading, so no edit screen can be
        // opened while floorListResult is being replaced.
        addButton.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add:{
                Intent intent = new Intent();
                intent.setClass(this, AreaEditActivity.class);
                // Unlike a row click, no "data" extra is sent here, only isAdd true.
                intent.putExtra("isAdd", true);
                startActivityForResult(intent, 100);
            }break;
        }
    }
}
