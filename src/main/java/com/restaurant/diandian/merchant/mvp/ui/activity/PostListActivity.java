/*
 * Shows the staff positions for picking one. It loads them through the post-list presenter with
 * argument 1, hands them to the adapter, and on a row tap returns the chosen position as a
 * Serializable "post" extra with RESULT_OK, then closes. The full result is kept so the tap
 * handler can map a row index to its entity. While loading, a progress bar replaces the list.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.PostListAdapter;
import com.restaurant.diandian.merchant.bean.GetPostListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.PostListPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.PostListPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;

import java.io.Serializable;

/**
 * 描述：职位列表
 */

public class PostListActivity extends BaseActivity implements PostListPresenter.PostListView {
    private Toolbar toolbar;
    private TextView titleText;
    private ListView listView;
    private PostListAdapter postAdapter;
    private PostListPresenter postListPresenter;
    /**
     * The last loaded result, set in showPosts alongside the adapter's items. The tap handler
     * indexes its getResult() list by row position, so the two must stay in the same order.
     */
    private GetPostListResultBean postListResult;
    private ProgressBar progressBar;

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        listView = (ListView) findViewById(R.id.list_view);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleText.setText("员工职位");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        postAdapter = new PostListAdapter(this);
        listView.setAdapter(postAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The entity is cast to Serializable so it fits the extra. The caller receives it
                // through its own onActivityResult.
                intent.putExtra("post", (Serializable) postListResult.getResult().get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        postListPresenter = new PostListPresenterImpl(this);
        // PostManagerActivity passes 0 instead; the presenter decides what each value selects.
        postListPresenter.loadPosts(1);
    }

    @Override
    public void showPosts(GetPostListResultBean jobPostsResult) {
        postListResult = jobPostsResult;
        postAdapter.setItems(jobPostsResult.getResult());
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(this, error);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        // The list stays hidden until hideLoading shows it again.
        listView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the presenter created in initData and drops the reference.
        postListPresenter.unsubscribe();
        postListPresenter = null;
    }
}
