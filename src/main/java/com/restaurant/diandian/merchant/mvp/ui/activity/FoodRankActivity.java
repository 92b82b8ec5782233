/*
 * Screen that ranks dishes. Two radio groups choose a period and a sort key, and any change in
 * either group calls loadRank. loadRank turns the checked buttons into the numeric codes of the
 * class comment and asks the presenter for the list. The presenter answers through the
 * ItemRankView callbacks, which show or hide the progress bar, hand the results to the adapter, or
 * toast an error. The views found in initViews are used by initData, and the presenter created
 * there is unsubscribed in onDestroy.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.RankListAdapter;
import com.restaurant.diandian.merchant.bean.GetItemRankListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.ItemRankPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ItemRankPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;

/**
 * 菜品排行: best-sellers over a date range (1 year, 2 quarter, 3 month, 4 week, 5 day), ordered by
 * amount (1) or count (2).
 */
public class FoodRankActivity extends BaseActivity implements ItemRankPresenter.ItemRankView,
        RadioGroup.OnCheckedChangeListener {

    private Toolbar toolbar;
    private RadioGroup dateGroup;
    private RadioGroup orderGroup;
    private ListView listView;
    private ProgressBar progressBar;

    private RankListAdapter adapter;
    private ItemRankPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_food_rank;
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        dateGroup = (RadioGroup) findViewById(R.id.rg_date);
        orderGroup = (RadioGroup) findViewById(R.id.rg_order);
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
        adapter = new RankListAdapter(this);
        listView.setAdapter(adapter);
        presenter = new ItemRankPresenterImpl(this);
        // Listeners are attached only after the presenter exists, because a check event goes
        // straight to loadRank, which calls it.
        dateGroup.setOnCheckedChangeListener(this);
        orderGroup.setOnCheckedChangeListener(this);
        // The first load uses whatever buttons the layout checks. With none checked it falls back
        // to day (5) and amount (1).
        loadRank();
    }

    private void loadRank() {
        int dateType;
        // Any id not matched below gives 5, including rb_day and -1 when nothing is checked. E.g.
        // rb_week with rb_count checked ends in loadItemRank(4, 2).
        switch (dateGroup.getCheckedRadioButtonId()) {
            case R.id.rb_year:
                dateType = 1;
                break;
            case R.id.rb_quarter:
                dateType = 2;
                break;
            case R.id.rb_month:
                dateType = 3;
                break;
            case R.id.rb_week:
                dateType = 4;
                break;
            default:
                dateType = 5;
                break;
        }
        // Only rb_count gives 2; any other button, or no selection, gives amount order 1.
        int orderType = orderGroup.getCheckedRadioButtonId() == R.id.rb_count ? 2 : 1;
        presenter.loadItemRank(dateType, orderType);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        loadRank();
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showItemRank(GetItemRankListResultBean getItemRankListResultBean) {
        // Replaces the whole list with the results of the latest answer.
        adapter.setItems(getItemRankListResultBean.getResults());
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is created in initData, so this relies on initData having run.
        presenter.unsubscribe();
    }
}
