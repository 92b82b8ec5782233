/*
 * Shows the employee list and is the entry point to the edit screen. initData attaches the adapter
 * and creates the list presenter, which calls loadEmployees(0) and delivers results to
 * showEmployees. That method keeps the bean and passes its result list to the adapter. A row click
 * sends that row's employee with isAdd false, the add button sends isAdd true, and both use
 * request 100. Any RESULT_OK coming back triggers a full reload. While loading, the list and add
 * button are hidden, and hideLoading shows the add button again only when the user holds the
 * employee-management permission code.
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
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.EmployeeListAdapter;
import com.restaurant.diandian.merchant.bean.GetEmployeeListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.EmployeePresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.EmployeeListPresenter;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class EmployeeManagerActivity extends BaseActivity implements View.OnClickListener, EmployeePresenter.EmployeeView {
    private Toolbar toolbar;
    private TextView postLink;
    private Button addButton;

    private ListView listView;
    private EmployeeListAdapter adapter;

    private EmployeePresenter listPresenter;

    private ProgressBar progressBar;
    /**
     * The last loaded result. Row clicks index into its getResult() list, the same list handed to
     * the adapter, so a row position picks the matching employee.
     */
    private GetEmployeeListResultBean employeeList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_employee_manager;
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        postLink = (TextView) findViewById(R.id.tv_post);
        postLink.setOnClickListener(this);
        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new EmployeeListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(EmployeeManagerActivity.this, EmployeeEditActivity.class);
                // The employee entity is passed as a serializable extra under "data", which
                // EmployeeEditActivity reads in edit mode.
                intent.putExtra("data", employeeList.getResult().get(position));
                intent.putExtra("isAdd", false);
                startActivityForResult(intent, 100);
            }
        });

        listPresenter = new EmployeeListPresenter(this);
        // This is the same call made by the reload in onActivityResult.
        listPresenter.loadEmployees(0);
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void showEmployees(GetEmployeeListResultBean employees) {
        this.employeeList = employees;
        adapter.setItems(employees.getResult());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            LogUtils.logDebug("EmployeeManagerActivity", "------刷新列表---------");
            // Any RESULT_OK from the edit screen (save or delete) triggers a full reload.
            listPresenter.loadEmployees(0);
        }
    }

    @Override
    public void showLoading() {
        // The add button is hidden during every load and restored only in hideLoading, after the
        // permission check.
        addButton.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {

        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The add button becomes visible only when the power codes contain the employee-management
        // code that EmployeeEditActivity also checks.
        if (!UserUtils.getPowerCodes().contains("fd_yuangongguanli"))
            addButton.setVisibility(View.GONE);
        else
            addButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_post:
                // Opened without a request code, so returning from post management does not reload
                // this list.
                openActivity(PostManagerActivity.class);
                break;
            case R.id.btn_add:
                Intent intent = new Intent();
                intent.setClass(EmployeeManagerActivity.this, EmployeeEditActivity.class);
                intent.putExtra("isAdd", true);
                // Uses the same request code as row clicks. onActivityResult checks only the
                // result code, so add, edit and delete all reload the list.
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listPresenter.unsubscribe();
        listPresenter = null;
    }
}
