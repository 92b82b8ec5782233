/*
 * Shows the shop's tables as a three-column grid that can be filtered by state tab and by floor
 * area, and opens a different screen depending on the tapped table's state and the shop type. The
 * current user's shop type decides the layout: type 1 gets the grid, tabs and area chooser; type 2
 * hides the grid and area chooser and loads no tables; type 3 gets the grid without the area
 * chooser. Every table load passes the shared currentState and floorId, so tab clicks, area picks,
 * onResume and refreshTables all reload the same filter. The presenters answer through the view
 * callbacks, where tablesLoaded and needRefresh decide whether the grid is swapped for the
 * progress bar and refreshing stops onResume from starting a second load while one is pending.
 */
package com.restaurant.diandian.merchant.mvp.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.AreaPopAdapter;
import com.restaurant.diandian.merchant.adapter.ListAdapter;
import com.restaurant.diandian.merchant.app.MyApplication;
import com.restaurant.diandian.merchant.bean.GetEnableTablePosListResultBean;
import com.restaurant.diandian.merchant.bean.GetFloorListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.EnableTablePosPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.FloorPresenter;
import com.restaurant.diandian.merchant.mvp.ui.activity.ChooseMealActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.EmptyTableMainActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.MainActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.NTableBillDetailActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.OrderListActivity;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseFragment;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选台Fragment
 */
public class ChooseFragment extends BaseFragment implements View.OnClickListener,
        EnableTablePosPresenter.EnableTablePosView, FloorPresenter.FloorView {

    private RecyclerView recyclerView;

    private RelativeLayout chooseTypeLayout;

    private TextView restaurantNameView;

    private ProgressBar progressBar;

    private View maskView;

    private ImageView fastFoodImage;

    private Button fastFoodButton;


    private TextView allView;
    private TextView emptyView;
    private TextView unPayView;
    private TextView payView;


    /**
     * Starts as "", the same id carried by the "全部" entry that showFloors puts first, so the first
     * load and picking that entry request the same floor filter.
     */
    private String floorId = "";

    private ListAdapter tableAdapter;
    /**
     * Replaced by the result list on every successful load and handed to the adapter; it is not
     * merged with earlier results.
     */
    private List<GetEnableTablePosListResultBean.ResultsEntity> tables;

    /**
     * Stays false until the first successful result, so until then every load hides the grid
     * behind the progress bar even without needRefresh.
     */
    private boolean tablesLoaded = false;

    private boolean needRefresh;  // 切换类型或选择区域时将此字段置为true，加载时隐藏主View并显示ProgressBar
    private int currentState; // 当前选中的是哪个剩余金额类型

    private EnableTablePosPresenter tablePresenter;
    private FloorPresenter floorPresenter;
    /**
     * Latest table result, read only when a tile is tapped for the haveware extra; while it is
     * null that extra is simply not added.
     */
    private GetEnableTablePosListResultBean tableResult;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.id_recycler_view);
        chooseTypeLayout = (RelativeLayout) view.findViewById(R.id.layout_choose_type);
        restaurantNameView = (TextView) view.findViewById(R.id.tv_restaurant_name);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        maskView = view.findViewById(R.id.view_mask);
        chooseTypeLayout.setOnClickListener(this);
        fastFoodImage = (ImageView) view.findViewById(R.id.iv_fast_food);
        fastFoodButton = (Button) view.findViewById(R.id.btn_start_fast_food);
        fastFoodButton.setOnClickListener(this);
        allView = (TextView) view.findViewById(R.id.tv_all);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        unPayView = (TextView) view.findViewById(R.id.tv_un_pay);
        payView = (TextView) view.findViewById(R.id.tv_pay);
        allView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        unPayView.setOnClickListener(this);
        payView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The label starts at "全部" to match the initial empty floorId; showFloorPopup later
        // changes it to the picked area's name.
        restaurantNameView.setText("全部");
        recyclerView.setLayoutManager(new GridLayoutManager(MyApplication.getContext(), 3));
        tablePresenter = new com.restaurant.diandian.merchant.mvp.presenter.impl.EnableTablePosPresenterImpl(this);
        floorPresenter = new com.restaurant.diandian.merchant.mvp.presenter.impl.FloorListPresenter(this);

        // 餐饮类型就默认显示全部状态的桌台
        if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
            // State 0 is the "all" tab, so the first load requests every table of every floor and
            // the "all" tab is the one highlighted.
            tablePresenter.loadEnableTablePos(0, floorId);
            currentState = 0;
            fastFoodImage.setVisibility(View.GONE);
            fastFoodButton.setVisibility(View.GONE);

            setTabTextColor(allView, true);
            setTabTextColor(emptyView, false);
            setTabTextColor(unPayView, false);
            setTabTextColor(payView, false);

            // 快餐类型就显示开始点餐的图片和按钮
        } else if (UserUtils.getCurrentUser().getMember().getShopType() == 2) {
            // No table load is made for type 2, so currentState stays 0 and the table callbacks
            // are not triggered here.
            recyclerView.setVisibility(View.GONE);
            chooseTypeLayout.setVisibility(View.GONE);
            // 混合类型
        } else if (UserUtils.getCurrentUser().getMember().getShopType() == 3) {
            // Same start as type 1, but the area chooser is hidden, so floorId stays "" for the
            // fragment's whole life.
            tablePresenter.loadEnableTablePos(0, floorId);
            currentState = 0;
            fastFoodImage.setVisibility(View.GONE);
            fastFoodButton.setVisibility(View.GONE);
            chooseTypeLayout.setVisibility(View.GONE);

            setTabTextColor(allView, true);
            setTabTextColor(emptyView, false);
            setTabTextColor(unPayView, false);
            setTabTextColor(payView, false);
        }

        tables = new ArrayList<>();
        tableAdapter = new ListAdapter<GetEnableTablePosListResultBean.ResultsEntity>(activity, R.layout.item_table_list, tables) {
            @Override
            public void convert(com.zhy.base.adapter.a viewHolder, final GetEnableTablePosListResultBean.ResultsEntity enableTablePosList) {

                // Tables with isRoom 0 show their number plus the second name view; rooms show
                // their name alone and hide that second view.
                if (enableTablePosList.getIsRoom() == 0) {
                    viewHolder.a(R.id.tv_table_name_first, String.valueOf(enableTablePosList.getTableNo()));
                    viewHolder.c(R.id.tv_table_name_last).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.a(R.id.tv_table_name_first, enableTablePosList.getTableName());
                    viewHolder.c(R.id.tv_table_name_last).setVisibility(View.GONE);
                }

                // Tile styles by state: 1 uses the empty style with no time or money; 2 without a
                // cfmainkey ("" or "0") uses the opened style, also without time or money; 2 with
                // a cfmainkey and 3 both use the paid style with white text and time and money
                // shown. States outside 1 to 3 match no case and change no styles.
                switch (enableTablePosList.getState()) {
                    case 1:
                        viewHolder.b(R.id.layout_bg, R.drawable.selector_table_empty);
                        setTableTextColor((TextView) viewHolder.c(R.id.tv_table_name_first), false);
                        setTableTextColor((TextView) viewHolder.c(R.id.tv_table_name_last), false);

                        viewHolder.c(R.id.tv_time).setVisibility(View.GONE);
                        viewHolder.c(R.id.tv_money).setVisibility(View.GONE);
                        break;
                    case 2:
                        if (TextUtils.isEmpty(enableTablePosList.getCfmainkey()) || "0".equals(enableTablePosList.getCfmainkey())) {
                            viewHolder.b(R.id.layout_bg, R.drawable.selector_table_open_not_choose);
                            setTableTextColor((TextView) viewHolder.c(R.id.tv_table_name_first), false);
                            setTableTextColor((TextView) viewHolder.c(R.id.tv_table_name_last), false);

                            viewHolder.c(R.id.tv_time).setVisibility(View.GONE);
                            viewHolder.c(R.id.tv_money).setVisibility(View.GONE);
                        } else { // 已结账状态
                            viewHolder.b(R.id.layout_bg, R.drawable.selector_table_have_pay);
                            setTableTextColor((TextView) viewHolder.c(R.id.tv_table_name_first), true);
                            setTableTextColor((TextView) viewHolder.c(R.id.tv_table_name_last), true);
                            setTableTextColor((TextView) viewHolder.c(R.id.tv_time), true);

                            viewHolder.c(R.id.tv_time).setVisibility(View.VISIBLE);
                            viewHolder.c(R.id.tv_money).setVisibility(View.VISIBLE);
                        }

                        break;
                    case 3:
                        viewHolder.b(R.id.layout_bg, R.drawable.selector_table_have_pay);
                        setTableTextColor((TextView) viewHolder.c(R.id.tv_table_name_first), true);
                        setTableTextColor((TextView) viewHolder.c(R.id.tv_table_name_last), true);
                        setTableTextColor((TextView) viewHolder.c(R.id.tv_time), true);
                        setTableTextColor((TextView) viewHolder.c(R.id.tv_money), true);

                        viewHolder.c(R.id.tv_time).setVisibility(View.VISIBLE);
                        viewHolder.c(R.id.tv_money).setVisibility(View.VISIBLE);
                        break;
                }

                // The time is written for every state, even where its view was just hidden.
                viewHolder.a(R.id.tv_time, enableTablePosList.getTime()); // 桌台开台时间

                // A weifumoney value that cannot be parsed is logged and skipped. The money text
                // is only filled when the amount is above zero, for example "12.5" is shown as ￥12.5
                // while "0" or "" leaves it empty.
                try {
                    // 未结款金额
                    viewHolder.a(R.id.tv_money, "");
                    if (!TextUtils.isEmpty(enableTablePosList.getWeifumoney()) && Float.parseFloat(enableTablePosList.getWeifumoney()) > 0) {
                        viewHolder.a(R.id.tv_money, "￥" + enableTablePosList.getWeifumoney());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


                viewHolder.a(R.id.layout_bg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // The shop type is read on each tap, not when the row was bound. Type 3
                        // always opens the order list with the table key and the row; other types
                        // choose by state, so state 1 opens the empty-table screen with isOpen
                        // false, state 2 with no cfmainkey opens it with isOpen true, and any
                        // other state, e.g. 2 with cfmainkey "123" or 3, opens the bill detail.
                        if (UserUtils.getCurrentUser().getMember().getShopType() == 3) {
                            intent = new Intent(activity, OrderListActivity.class);
                            intent.putExtra("tablePosKey", enableTablePosList.getTableposkey());
                            intent.putExtra("data", enableTablePosList);
                        } else {
                            intent = new Intent();
                            intent.putExtra("data", enableTablePosList);
                            if (tableResult != null)
                                intent.putExtra("haveware", tableResult.getHaveware());

                            boolean isOpen;
                            if (enableTablePosList.getState() == 1) {
                                intent.setClass(activity, EmptyTableMainActivity.class);
                                isOpen = false;
                                intent.putExtra("isOpen", isOpen);
                            } else if (enableTablePosList.getState() == 2 && (TextUtils.isEmpty(enableTablePosList.getCfmainkey()) || "0".equals(enableTablePosList.getCfmainkey()))) {
                                isOpen = true;
                                intent.setClass(activity, EmptyTableMainActivity.class);
                                intent.putExtra("isOpen", isOpen);
                            } else {
                                intent.setClass(activity, NTableBillDetailActivity.class);
                            }
                        }

                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(tableAdapter);

        floorPresenter.loadFloors(); // 加载区域列表
    }

    /**
     * true gives white text for the dark paid-style tiles; false gives the normal color used on
     * empty and opened tiles.
     */
    private void setTableTextColor(TextView tv, boolean bool) {
        tv.setTextColor(bool ? getResources().getColor(R.color.TextColorWhite) : getResources().getColor(R.color.colorNormal));
    }

    /**
     * The selected tab gets the normal color and the others gray; callers always set all four tabs
     * together so exactly one stays highlighted.
     */
    private void setTabTextColor(TextView tv, boolean bool) {
        tv.setTextColor(bool ? getResources().getColor(R.color.colorNormal) : getResources().getColor(R.color.TextColorGray));
    }

    /**
     * Returning false leaves every touch unconsumed, so the popup goes on with its default touch
     * handling.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    private List<GetFloorListResultBean.ResultsEntity> floors;
    private PopupWindow floorPopup;

    /**
     * Does nothing until showFloors has delivered a non-empty list. Each call builds a fresh list
     * view, adapter and PopupWindow, shows the dim mask behind it, and hides the mask again when
     * the popup is dismissed by any means.
     */
    private void showFloorPopup(View parent) {

        if (floors == null || floors.size() == 0) return;

        maskView.setVisibility(View.VISIBLE);

        View typeView = LayoutInflater.from(activity).inflate(R.layout.pop_table_choose, null);
        ListView listView = (ListView) typeView.findViewById(R.id.list_view);
        AreaPopAdapter adapter = new AreaPopAdapter(activity);
        listView.setAdapter(adapter);
        adapter.setItems(floors);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // For example, picking the first row ("全部", id "") sets the label back to "全部" and
                // reloads every floor for the current tab.
                restaurantNameView.setText(floors.get(position).getFloorname());

                floorId = floors.get(position).getFloorid();
                hideFloorPopup();

                // Set before the load so the loading callback hides the old grid until the chosen
                // area's tables arrive.
                needRefresh = true;
                tablePresenter.loadEnableTablePos(currentState, floorId); // 切换区域时刷新界面
            }
        });

        // The true focusable flag lets the popup take focus and key events while it is open.
        floorPopup = new PopupWindow(typeView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        floorPopup.setTouchable(true);
        floorPopup.setTouchInterceptor(onTouchListener);
        floorPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_choose_bg));
        floorPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                maskView.setVisibility(View.GONE);
            }
        });
        floorPopup.showAsDropDown(parent);
    }

    private void hideFloorPopup() {
        // Only a popup that is still showing is dismissed, so calling this from onResume before
        // any popup exists does nothing.
        if (floorPopup != null && floorPopup.isShowing()) {
            floorPopup.dismiss();
            maskView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab stores its state number (0 all, 1 empty, 2 unpaid, 3 paid) and sends that same
        // number to the presenter, keeping the chosen floorId; needRefresh makes the loading
        // callback hide the grid while the list changes.
        switch (v.getId()) {
            case R.id.layout_choose_type:
                showFloorPopup(chooseTypeLayout);
                break;
            case R.id.btn_start_fast_food:
                // Only the fast-food button reaches this case; for shop types 1 and 3 it was
                // hidden in initData.
                Intent intent = new Intent();
                intent.setClass(activity, ChooseMealActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_all:
                setTabTextColor(allView, true);
                setTabTextColor(emptyView, false);
                setTabTextColor(unPayView, false);
                setTabTextColor(payView, false);

                currentState = 0;
                needRefresh = true;
                tablePresenter.loadEnableTablePos(0, floorId); // 加载桌台列表
                break;
            case R.id.tv_empty:
                setTabTextColor(allView, false);
                setTabTextColor(emptyView, true);
                setTabTextColor(unPayView, false);
                setTabTextColor(payView, false);

                currentState = 1;
                needRefresh = true;
                tablePresenter.loadEnableTablePos(1, floorId); // 加载桌台列表
                break;
            case R.id.tv_un_pay:
                setTabTextColor(allView, false);
                setTabTextColor(emptyView, false);
                setTabTextColor(unPayView, true);
                setTabTextColor(payView, false);

                currentState = 2;
                needRefresh = true;
                tablePresenter.loadEnableTablePos(2, floorId); // 加载桌台列表
                break;
            case R.id.tv_pay:
                setTabTextColor(allView, false);
                setTabTextColor(emptyView, false);
                setTabTextColor(unPayView, false);
                setTabTextColor(payView, true);

                currentState = 3;
                needRefresh = true;
                tablePresenter.loadEnableTablePos(3, floorId); // 加载桌台列表
                break;
            default:
                break;
        }
    }

    @Override
    public void showEnableTablePosLoading() {
        // After the first result, loads started by onResume or refreshTables leave needRefresh
        // false, so the old grid stays visible while it reloads instead of flashing the progress
        // bar.
        if (!tablesLoaded || needRefresh) {  // 第一次进来或者需要刷新时隐藏主View，显示ProgressBar
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Left empty: this view's loading is shown only through the table-specific callbacks above.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showEnableTablePos(GetEnableTablePosListResultBean model) {
        // Keeping the whole result lets a later tap pass its haveware flag to the next screen.
        this.tableResult = model;
        tablesLoaded = true;
        needRefresh = false;

        // The adapter is given the new list and told the whole data set changed, so every tile is
        // rebound with the new states.
        this.tables = model.getResults();
        tableAdapter.setItems(tables);
        tableAdapter.notifyDataSetChanged();

        // This releases the guard set in onResume so the next resume can start another load.
        // showEnableTablePosError releases it too, so a failed load does not block later refreshes.
        refreshing = false;
    }

    @Override
    public void showFloors(GetFloorListResultBean data) {
        // The "全部" entry with id "" is put first, so the popup's top row always returns to the
        // unfiltered floor id used at startup.
        this.floors = data.getResults();
        floors.add(0, new GetFloorListResultBean.ResultsEntity("全部", ""));
    }

    @Override
    public void hideEnableTablePosLoading() {
        // This uses the same condition as showEnableTablePosLoading so the grid is restored in exactly the
        // cases where it was hidden.
        if (!tablesLoaded || needRefresh) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEnableTablePosError(String message) {
        // Clearing needRefresh means the next load started without a tab or area change keeps the
        // current grid visible.
        needRefresh = false;

        // The presenter's message is shown as it is; the table list and tableResult keep their
        // earlier values.
        ToastUtils.showToast(activity, message);

        refreshing = false;
    }

    @Override
    public void showError(String message) {
    }

    /**
     * Reloads with the current tab and floor without setting needRefresh or refreshing, so the
     * grid stays visible and the onResume guard is not touched.
     */
    public void refreshTables() {
        LogUtils.logDebug("ChooseFragment", "-------开始刷新----------");
        tablePresenter.loadEnableTablePos(currentState, floorId);
    }

    /**
     * Only the table presenter is unsubscribed and cleared here; the floor presenter is left as it
     * is.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug("ChooseFragment", "------onDestroy------");
        tablePresenter.unsubscribe();
        tablePresenter = null;
    }

    /**
     * Set by onResume before it starts a load and cleared by both the success and error callbacks,
     * so at most one onResume load is pending at a time.
     */
    private boolean refreshing;

    /**
     * Any open area popup is closed first. Only shop types 1 and 3 reload, and only while
     * MainActivity's choose fragment is visible, using the stored tab and floor so the user's
     * filters survive returning from another screen; type 2 never reloads here.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideFloorPopup();

        LogUtils.logDebug("ChooseFragment", "-----onResume-------");
        if (UserUtils.getCurrentUser().getMember().getShopType() == 1
                || UserUtils.getCurrentUser().getMember().getShopType() == 3) {

            // 正在显示时才进行刷新
            if (((MainActivity) activity).getChooseFragment().isVisible()) {
                LogUtils.logDebug("ChooseFragment", "-----onResume--refresh-----");
                if (!refreshing) {
                    refreshing = true;
                    tablePresenter.loadEnableTablePos(currentState, floorId);
                }
            }
        }

    }
}
