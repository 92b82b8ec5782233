/*
 * Lets the user pick one or more floors and hands the picked list back to the activity that opened
 * this screen. Floors passed in the "data" extra start out as already selected. The adapter's
 * check callback keeps selectedFloors in step with the user's taps. FloorListPresenter fills the
 * list asynchronously through showFloors, with showLoading and hideLoading around the load.
 * Tapping the complete text returns selectedFloors inside a FloorReturnBean with RESULT_OK, but
 * only when at least one floor is selected.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.FloorSelectAdapter;
import com.restaurant.diandian.merchant.bean.FloorBean;
import com.restaurant.diandian.merchant.bean.FloorReturnBean;
import com.restaurant.diandian.merchant.bean.GetFloorListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.FloorPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.FloorListPresenter;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AreaListActivity extends BaseActivity implements View.OnClickListener, FloorPresenter.FloorView {

    private FloorSelectAdapter adapter;
    private FloorPresenter mPresenter;
    private Toolbar toolbar;
    private TextView completeText;
    private ListView listView;
    private ProgressBar progressBar;
    private GetFloorListResultBean floorListResult;
    /**
     * The floors chosen so far, in the order they were chosen. The list is seeded from the intent
     * and then changed only by the adapter callback. It is what gets returned on completion.
     */
    private List<GetFloorListResultBean.ResultsEntity> selectedFloors = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_list;
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        completeText = (TextView) findViewById(R.id.tv_complete);
        completeText.setOnClickListener(this);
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

        // isSingleChoice is false when the caller omits the extra, and it is handed to the adapter
        // unchanged.
        boolean isSingleChoice = getIntent().getBooleanExtra("isSingleChoice", false);
        FloorBean bean = (FloorBean) getIntent().getSerializableExtra("data");

        // A missing bean or floor list leaves the preselection empty. Each preselected floor is
        // copied into a new ResultsEntity holding only its name and id, so removals below must
        // match by floorid, not by object identity.
        if (bean != null && bean.getFloors() != null){
            Iterator<FloorBean.Entity> iterator = bean.getFloors().iterator();
            while (iterator.hasNext()){
                FloorBean.Entity selectedEntity = iterator.next();
                GetFloorListResultBean.ResultsEntity floorsEntity = new GetFloorListResultBean.ResultsEntity();
                floorsEntity.setFloorname(selectedEntity.getFloorname());
                floorsEntity.setFloorid(selectedEntity.getFloorid());
                selectedFloors.add(floorsEntity);
            }
        }

        adapter = new FloorSelectAdapter(this, bean, isSingleChoice, new FloorSelectAdapter.OnFloorCheckedListener() {
            @Override
            public void onFloorChecked(boolean checked, boolean isSelectAll, GetFloorListResultBean.ResultsEntity floor) {
                // A select-all event always empties the list first. Unchecking stops there,
                // leaving nothing selected. Checking falls through and adds the single floor
                // passed in this call.
                if (isSelectAll){
                    selectedFloors.clear();
                    if (!checked){
                        return;
                    }
                }else {
                    if (!checked){
                        // Unchecking removes the first entry whose floorid matches;
                        // TextUtils.equals also treats two null ids as equal. Example: selected
                        // ids [A, B, C] and B unchecked gives index 1, leaving [A, C]. If no id
                        // matches, the list is unchanged.
                        int index = -1;
                        for (int i = 0; i < selectedFloors.size(); i++){
                            GetFloorListResultBean.ResultsEntity entity = selectedFloors.get(i);
                            if (TextUtils.equals(entity.getFloorid(), floor.getFloorid())){
                                index = i;
                                break;
                            }
                        }
                        if(index != -1){
                            selectedFloors.remove(index);
                        }
                        return;
                    }
                }


                // Checking appends the floor, and no duplicate check is made here.
                selectedFloors.add(floor);
            }
        });


        listView.setAdapter(adapter);
        // Loading starts only after the adapter is attached, because showFloors writes straight
        // into it.
        mPresenter =new FloorListPresenter(this);
        mPresenter.loadFloors();
    }

    @Override
    public void showFloors(GetFloorListResultBean floorListResult) {
        this.floorListResult = floorListResult;
        List<GetFloorListResultBean.ResultsEntity> floors = new ArrayList<>();
        // Only floors whose state equals "1" are shown. Comparing from the literal means a null
        // state is skipped instead of throwing. Example: states ["1", "0", null] keep only the
        // first floor.
        for (GetFloorListResultBean.ResultsEntity floor : floorListResult.getResults()){
            if ("1".equals(floor.getState())){
                floors.add(floor);
            }
        }

        adapter.setItems(floors);
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(this, errorMsg);
    }

    @Override
    public void showLoading() {
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_complete: {
                // With an empty selection the screen stays open and only a toast is shown.
                if (selectedFloors.size() == 0){
                    ToastUtils.show(this, "请选择区域");
                    return;
                }

                FloorReturnBean floorReturnBean = new FloorReturnBean();
                floorReturnBean.setList(selectedFloors);
                Intent intent = new Intent();
                // The caller reads the selection from the "area" extra of the result intent.
                intent.putExtra("area", floorReturnBean);
                setResult(RESULT_OK, intent);
                finish();
            }break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops presenter callbacks from reaching views that are being destroyed.
        // mPresenter is created in initData.
        mPresenter.unsubscribe();
        mPresenter = null;
    }
}
