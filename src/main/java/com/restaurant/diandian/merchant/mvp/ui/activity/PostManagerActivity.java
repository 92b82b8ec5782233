/*
 * Manages staff positions. It loads them with post-list argument 0, shows them in a
 * PostManagerAdapter, and opens PostEditActivity either for a tapped position (isAdd false, with a
 * data extra) or for a new one from the add button (isAdd true). Both launches use request code
 * 100, and a RESULT_OK coming back reloads the list so edits, additions and deletions appear. The
 * add button is hidden while loading, then shown only to users holding the fd_yuangongguanli power
 * code. The employee tab simply closes this screen.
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
import com.restaurant.diandian.merchant.adapter.PostManagerAdapter;
import com.restaurant.diandian.merchant.bean.GetPostListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.PostListPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.PostListPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.utils.LogUtils;

import java.io.Serializable;

/**
 * 描述：职位管理
 */

public class PostManagerActivity extends BaseActivity implements View.OnClickListener, PostListPresenter.PostListView {
    private Toolbar toolbar;
    private TextView employeeTab;
    private Button addButton;
    private PostListPresenter postListPresenter;
    private PostManagerAdapter postManagerAdapter;
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Kept from showPosts so a row tap can send the matching entity; the rows and getResult()
     * share the same order.
     */
    private GetPostListResultBean postListResult;

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        employeeTab = (TextView) findViewById(R.id.tv_employee);
        employeeTab.setOnClickListener(this);
        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_manager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        postManagerAdapter = new PostManagerAdapter(this);
        listView.setAdapter(postManagerAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(PostManagerActivity.this, PostEditActivity.class);
                // PostEditActivity reads this as its edit target and uses its key for edit and
                // delete.
                intent.putExtra("data", (Serializable) postListResult.getResult().get(position));
                intent.putExtra("isAdd", false);
                // onActivityResult does not check the request code, so any RESULT_OK reloads the
                // list.
                startActivityForResult(intent, 100);
            }
        });
        postListPresenter = new PostListPresenterImpl(this);
        // Argument 0 here versus 1 in PostListActivity; the presenter decides what each value
        // selects.
        postListPresenter.loadPosts(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_employee:
                // 返回
                finish();
                break;
            case R.id.btn_add:
                // 添加
                Intent intent = new Intent();
                intent.setClass(this, PostEditActivity.class);
                intent.putExtra("isAdd", true);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    public void showPosts(GetPostListResultBean jobPostsResult) {
        postListResult = jobPostsResult;
        postManagerAdapter.setItems(jobPostsResult.getResult());
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(this, error);
    }

    @Override
    public void showLoading() {
        // The add button is hidden during the load, and hideLoading decides whether it comes back.
        addButton.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Checked at the end of every load rather than once at start, so after each reload the
        // button follows the current power codes.
        if (!UserUtils.getPowerCodes().contains("fd_yuangongguanli")) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*-----------------------------------
         * 返回结果：
         * null
         */
        if (resultCode == RESULT_OK) {
            LogUtils.logDebug("PostManagerActivity", "------刷新列表---------");
            // Reloads through the same presenter, which runs the showLoading and hideLoading cycle
            // again.
            postListPresenter.loadPosts(0);
        }
    }
}
