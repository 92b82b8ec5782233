/*
 * Shows a filterable, paged list of bills and lets the merchant accept, reprint or open each one.
 * Accept and reprint reach confirmBill either directly or, for auto-print and reprint, through
 * acceptOrderAt, which flags the host activity instead when AppSession.connected is false.
 * confirmBill fetches the bill detail, and showBillDetail then prints it and, when waitingPrint is
 * set, confirms it through the action presenter, whose showSuccess marks the row found by
 * confirmKey. The filter strings are passed to every load and refresh. The detail and action
 * presenters share one loadingDialog reference.
 */
package com.restaurant.diandian.merchant.mvp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.BillListAdapter;
import com.restaurant.diandian.merchant.app.AppSession;
import com.restaurant.diandian.merchant.bean.GetBillDetailResultBean;
import com.restaurant.diandian.merchant.bean.GetBillListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.ActionPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.BillDetailContract;
import com.restaurant.diandian.merchant.mvp.contract2.BillListContract;
import com.restaurant.diandian.merchant.mvp.presenter.impl.BillDetailPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.BillListPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.TableItemPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.activity.BillDetailActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.MainActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.OrderSearchActivity;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseFragment;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.PreferenceUtils;
import com.restaurant.diandian.merchant.utils.PrinterHelper;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * List of bills with accept, reprint and detail actions; it also acts as the view for three
 * presenters, and the detail presenter's showBillDetail callback drives both printing and confirming.
 */
public class OrderTotalFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ActionPresenter.ActionView, BillDetailContract.BillDetailView, BillListContract.BillListView {

    private ProgressBar progressBar;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Pages the bill list; refreshBills starts over and loadBills asks for the next page, and both
     * report back through showBillList or showError.
     */
    private BillListContract listPresenter;
    /**
     * Performs the confirm action for a bill key. onDestroy nulls it, and showBillDetail checks
     * for that null before doing anything.
     */
    private ActionPresenter billDetailPresenter;
    /**
     * Fetches one bill's detail for confirmBill; the result arrives in showBillDetail.
     */
    private BillDetailContract printPresenter;

    private BillListAdapter orderAdapter;
    /**
     * Key of the bill whose confirm is in flight, set just before performAction so showSuccess can
     * find its row.
     */
    private String confirmKey;
    /**
     * Key of the bill last opened in BillDetailActivity, used by onActivityResult to mark that
     * row.
     */
    private String openedKey;
    /**
     * Tells showBillDetail whether to confirm the bill. onConfirm sets it to true and onReprint
     * sets it to false.
     */
    private boolean waitingPrint;
    /**
     * Cached "isAcceptAndPrint" preference, re-read from preferences each time it is used, so a
     * settings change applies to the next action.
     */
    private boolean acceptAndPrint;

    private String startDate = "";//查询开始时间
    private String endDate = "";//查询结束时间
    private String orderKeyword = "";//查询参数
    private String orderStatus = "";
    private LoadingDialog loadingDialog;
    /**
     * Set only by loadMore and cleared by showBillList and showError, so at most one loadMore
     * refresh runs at a time.
     */
    private boolean isLoading;
    /**
     * When AppSession.connected is true, goes straight to the detail fetch. Otherwise it records
     * the row on the host (MainActivity or OrderSearchActivity) and calls its handlePendingOrder,
     * and any other host gets no action.
     */
    private void acceptOrderAt(int position) {
        if (AppSession.connected) {
            confirmBill(position);
        } else {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).refreshPending = true;
                ((MainActivity) activity).refreshFlag = true;
                ((MainActivity) activity).refreshMode = position;
                ((MainActivity) activity).handlePendingOrder();
            } else if (activity instanceof OrderSearchActivity) {
                ((OrderSearchActivity) activity).needsRefresh = true;
                ((OrderSearchActivity) activity).refreshVisible = true;
                ((OrderSearchActivity) activity).refreshPosition = position;
                ((OrderSearchActivity) activity).handlePendingOrder();
            }
        }
    }

    private void markConfirmed(int position) {
        // positionOf returns -1 when the key is no longer in the list, and that case is a no-op.
        if (position < 0) return;
        ((GetBillListResultBean.ResultsEntity) orderAdapter.getItems().get(position)).setIsConfirm(1);
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search by cfmainkey, returning -1 when no row matches. TextUtils.equals treats two
     * nulls as equal, so a null key matches the first row whose key is also null.
     */
    private int positionOf(String key) {
        for (int i = 0; i < orderAdapter.getCount(); i++) {
            if (TextUtils.equals(key, ((GetBillListResultBean.ResultsEntity) orderAdapter.getItem(i)).getCfmainkey())) return i;
        }
        return -1;
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Clearing is needed because showBillList appends, so without it the refreshed first page
        // would land after the old rows.
        orderAdapter.clear();//清空
        listPresenter.refreshBills(1, orderKeyword, startDate, endDate, -1, orderStatus);
    }

    /**
     * The confirm's success marks the row by its key, which a refresh in between cannot move.
     */
    public void confirmBill(int position) {
        // The row is read by position at call time, but everything after this step works with the
        // key.
        String cfmainkey = ((GetBillListResultBean.ResultsEntity) orderAdapter.getItem(position)).getCfmainkey();
        printPresenter.loadBillDetail(cfmainkey);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        listPresenter = new BillListPresenter(this);
        billDetailPresenter = new TableItemPresenterImpl(this);
        printPresenter = new BillDetailPresenter(this);
        // Defaults to true when the preference has never been stored.
        acceptAndPrint = (boolean) PreferenceUtils.getPreference
                (activity, "isAcceptAndPrint", true);
        orderAdapter = new BillListAdapter(activity, new BillListAdapter.BillActionListener() {
            @Override
            public void onConfirm(int position) {
                //判断状态
                acceptAndPrint = (boolean) PreferenceUtils.getPreference(
                        activity, "isAcceptAndPrint", true);
                // Accept always ends in a confirm: after the print when auto-printing, or directly
                // from showBillDetail without printing when it is off.
                waitingPrint = true;
                // With auto-print on, the accept goes through acceptOrderAt's connection check.
                // With it off, the detail is fetched directly and showBillDetail confirms without
                // printing.
                if (acceptAndPrint) {//自动
                    acceptOrderAt(position);
                } else {
                    confirmBill(position);
                }
            }

            @Override
            public void onReprint(int position) {//重打
                // Reprint prints only; leaving waitingPrint false keeps showBillDetail from confirming
                // the order again.
                waitingPrint = false;
                // Reprint uses the same path as auto-accept, so a disconnected session also hands
                // it to the host's handlePendingOrder.
                acceptOrderAt(position);
            }
        });
        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetBillListResultBean.ResultsEntity item = (GetBillListResultBean.ResultsEntity) orderAdapter.getItem(position);
                // The key is stored rather than the position, so onActivityResult still finds the
                // right row if the list changed meanwhile.
                openedKey = item.getCfmainkey();
                Intent intent = new Intent();
                intent.setClass(activity, BillDetailActivity.class);
                intent.putExtra("cfmainkey", item.getCfmainkey());
                intent.putExtra("isConfirm", item.getIsConfirm());
                // Request code 100 is sent, but onActivityResult looks only at the result code.
                startActivityForResult(intent, 100);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断滚动到底部
                if (scrollState == SCROLL_STATE_IDLE && orderAdapter.getCount() - view.getLastVisiblePosition() < 5) {
                    LogUtils.logDebug("OrderTotalFragment", "--LOAD-MORE------");
                    // The presenter keeps the page and drops repeats while a load is pending; 1 is
                    // the bill type.
                    listPresenter.loadBills(1, orderKeyword, startDate, endDate, -1, orderStatus);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorNormal);
        swipeRefreshLayout.setOnRefreshListener(this);
        //数据加载
        if (activity instanceof MainActivity) {
            // Only a MainActivity host loads at start. Under other hosts the list fills only
            // through search, pull-to-refresh or loadMore.
            listPresenter.loadBills(1, orderKeyword, startDate, endDate, -1, orderStatus);
        }


    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_total;
    }

    @Override
    public void showDetailLoading() {
        // The detail and action loaders share this field, so each show replaces the reference and
        // either hide method dismisses whichever dialog is current.
        loadingDialog = LoadingDialog.show(activity, "获取详情中", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hideDetailDialog() {
        // The null and isShowing checks make a second hide call a no-op.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showActionError(String message) {
        ToastUtils.showToast(activity, message);
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(activity, message);
        swipeRefreshLayout.setRefreshing(false);
        // Clears the loadMore guard so a failed refresh does not block the next one.
        isLoading = false;
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override

    public void showSuccess(String message) {
        // If the confirmed bill has left the list, positionOf gives -1 and nothing is marked.
        markConfirmed(positionOf(confirmKey));
    }

    @Override
    public void hideActionLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showActionLoading() {
        loadingDialog = LoadingDialog.show(activity, "刷新中", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showBillList(List<GetBillListResultBean.ResultsEntity> list) {
        swipeRefreshLayout.setRefreshing(false);
        LogUtils.logDebug("OrderTotalFragment", "size-->>" + list.size());
        // Appends, so pages loaded by scrolling stack up, and each refresh path clears the adapter
        // first.
        orderAdapter.addItems(list);
        isLoading = false;
    }

    @Override
    public void showBillDetail(GetBillDetailResultBean bean) {
        // After onDestroy nulls the action presenter, a detail that arrives late is ignored, so
        // nothing is printed or confirmed.
        if (billDetailPresenter == null) {
            return;
        }
        GetBillDetailResultBean.ResultEntity result = bean.getResult();
        acceptAndPrint = (boolean) PreferenceUtils.getPreference(activity, "isAcceptAndPrint", true);
        // Confirm-only case: an accept with auto-print off skips printing entirely.
        if (!acceptAndPrint && waitingPrint) {
            confirmKey = result.getCfmainkey();
            billDetailPresenter.performAction(result.getCfmainkey());
            return;
        }
        // Copy count defaults to 1 when not set.
        Integer printNum = (Integer) PreferenceUtils.getPreference(activity, "printNum", 1);
        boolean isSeparate = (boolean) PreferenceUtils.getPreference(activity, "isSeparate", false);
        //分单打印设置为true，那么打印数量一定是1。
        if (isSeparate)
            printNum = 1;
        List<GetBillDetailResultBean.ResultEntity.ItemArrEntity>
                itemArr = result.getItemArr();
        // The first format stamps the current time as the order time. The second format only
        // supplies today's date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String format = simpleDateFormat.format(new Date());
        // The serve time is today's date joined to the bill's scTime, for example today's date
        // followed by " " and "12:30".
        String format2 = simpleDateFormat2.format(new Date()) + " " + result.getScTime();
        String remark = result.getRemark();
        String customRemark = result.getCustomRemark();
        // Merges the two remarks. Both empty gives "无". Only customRemark set gives customRemark.
        // Both set gives "remark customRemark". Only remark set leaves remark as it is.
        if (TextUtils.isEmpty(remark) && TextUtils.isEmpty(customRemark)) {
            remark = "无";
        } else if (TextUtils.isEmpty(remark)) {
            remark = customRemark;
        } else if (!TextUtils.isEmpty(customRemark)) {
            remark = remark + " " + customRemark;
        }
        // Prints printNum full receipts. With isSeparate on, printNum is 1 here, so the receipt
        // and its per-item slips are printed once.
        for (Integer i = 0; i < printNum; i++) {
            PrinterHelper.printBytes(PrinterHelper.initCommand);
            PrinterHelper.printBytes(PrinterHelper.lineSpacingCommand);
            PrinterHelper.printBytes(PrinterHelper.alignCenterCommand);
            PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            PrinterHelper.print(UserUtils.getCurrentUser().getMember().getShopName() + "\n\n");
            PrinterHelper.printBytes(PrinterHelper.doubleWidthHeightCommand);
            // Shop type 1 prints the table with a "桌号:" label, and types 2 and 3 print it bare.
            // Any other type prints no table line.
            if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
                PrinterHelper.print("桌号:" + result.getTableNoStr()+"\n\n");
            } else if (UserUtils.getCurrentUser().getMember().getShopType() == 2) {
                PrinterHelper.print(result.getTableNoStr() + "\n\n");
            } else if (UserUtils.getCurrentUser().getMember().getShopType() == 3) {
                PrinterHelper.print(result.getTableNoStr() + "\n\n");
            }
            PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            PrinterHelper.printBytes(PrinterHelper.alignLeftCommand);
            PrinterHelper.print(PrinterHelper.formatLeftRight
                    ("订单编号", result.getOrderNo() + "\n"));
            // Order time, serve time, party size and paid status are printed only for shop type 1.
            if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
                PrinterHelper.print(PrinterHelper.formatLeftRight
                        ("点菜时间", format + "\n"));
                PrinterHelper.print(PrinterHelper.formatLeftRight
                        ("上菜时间", format2 + "\n"));
                PrinterHelper.print(PrinterHelper.formatLeftRight
                        ("用餐人数", result.getPeopleNum() + "人\n"));
                PrinterHelper.print("--------------------------------\n");
                PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
                // A state of 2 prints as paid, and every other state prints as unpaid.
                PrinterHelper.print(result.getState() == 2 ? "已买单\n" : "未买单\n");//顾客是否买单
                PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            }
            PrinterHelper.print("--------------------------------\n");
            PrinterHelper.printBytes(PrinterHelper.boldOnCommand);
            PrinterHelper.print(PrinterHelper.formatThreeColumns
                    ("项目", "数量", "小计\n"));
            PrinterHelper.print("--------------------------------\n");
            PrinterHelper.printBytes(PrinterHelper.boldOffCommand);
            PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
            // The subtotal column shows quantity times the discounted price.
            for (GetBillDetailResultBean.ResultEntity.ItemArrEntity itemArrEntity : itemArr) {
                // The item name goes through PrinterHelper.plain before layout. For example, 2
                // items at a discounted price of 18 give 36, which formatPrice then formats.
                PrinterHelper.print(PrinterHelper.formatThreeColumns
                        (PrinterHelper.plain(itemArrEntity.getItemName()),
                                itemArrEntity.getNum() + "",
                                ToastUtils.formatPrice(itemArrEntity.getNum() * itemArrEntity.getDiscountPrice()) + "\n"));
            }
            PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            PrinterHelper.print("--------------------------------\n");
            // The total is the bill's own amount, not a sum of the subtotal lines printed above.
            PrinterHelper.print(PrinterHelper.formatLeftRight("总金额", ToastUtils.formatPrice(result.getAmount()) + "\n"));
            PrinterHelper.print("--------------------------------\n");
            PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
            PrinterHelper.print("备注:" + remark);
            PrinterHelper.print("\n\n\n" + "\n\n");
            //进行分单打印
            if (isSeparate) {
                // After the full receipt, one slip is printed for each item, showing that item's
                // name and count with the serve time and remark.
                for (GetBillDetailResultBean.ResultEntity.ItemArrEntity itemArrEntity : itemArr) {
                    PrinterHelper.printBytes(PrinterHelper.alignCenterCommand);
                    PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
                    PrinterHelper.print(UserUtils.getCurrentUser().getMember().getShopName() + "\n\n");
                    PrinterHelper.printBytes(PrinterHelper.doubleWidthHeightCommand);
                    if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
                        PrinterHelper.print("桌号:" + result.getTableNoStr() + "\n\n");
                    } else if (UserUtils.getCurrentUser().getMember().getShopType() == 2) {
                        // For shop type 2 the slip shows the last three characters of the order
                        // number instead of the table.
                        PrinterHelper.print(result.getOrderNo().substring(result.getOrderNo().length() - 3) + "\n\n");
                    } else if (UserUtils.getCurrentUser().getMember().getShopType() == 3) {
                        PrinterHelper.print(result.getTableNoStr() + "\n\n");
                    }

                    PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
                    PrinterHelper.printBytes(PrinterHelper.alignLeftCommand);
                    PrinterHelper.print(PrinterHelper.formatLeftRight
                            ("订单编号", result.getOrderNo() + "\n"));
                    PrinterHelper.print("--------------------------------\n");
                    PrinterHelper.printBytes(PrinterHelper.boldOnCommand);
                    PrinterHelper.print(PrinterHelper.formatLeftRight
                            ("项目", "数量\n"));
                    PrinterHelper.print("--------------------------------\n");
                    PrinterHelper.printBytes(PrinterHelper.boldOffCommand);
                    PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
                    PrinterHelper.print(PrinterHelper.formatLeftRight
                            (PrinterHelper.plain(itemArrEntity.getItemName()), itemArrEntity.getNum() + "\n"));
                    PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
                    PrinterHelper.print("--------------------------------\n");
                    PrinterHelper.print(PrinterHelper.formatLeftRight
                            ("上菜时间", format2 + "\n"));
                    PrinterHelper.print("--------------------------------\n");
                    PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
                    PrinterHelper.print("备注:" + remark);
                    PrinterHelper.print("\n\n\n" + "\n\n");
                }
            }
        }
        // Reached with waitingPrint set only when auto-print is on, so the bill is confirmed after
        // it has been printed. A reprint leaves waitingPrint false and stops here.
        if (waitingPrint) {
            confirmKey = result.getCfmainkey();
            billDetailPresenter.performAction(result.getCfmainkey());
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(activity, msg);
    }

    /**
     * Replaces all four filters and reloads from the first page. Every later scroll load and
     * refresh reuses these values.
     */
    public void search(String startDate, String endDate, String orderKeyword, String orderStatus) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.orderKeyword = orderKeyword;
        this.orderStatus = orderStatus;
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling billDetailPresenter is what makes showBillDetail ignore detail responses that
        // arrive after destruction.
        listPresenter.cancel();
        listPresenter = null;
        billDetailPresenter.unsubscribe();
        billDetailPresenter = null;
        printPresenter.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result marks the opened bill as confirmed, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            markConfirmed(positionOf(openedKey));//已买单刷新
            // Under MainActivity the host also refreshes its order fragment.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).refreshOrderFragment();
            }
        }

    }

    /**
     * Despite its name, this clears the adapter and reloads from the first page through
     * refreshBills, unlike the scroll listener's loadBills.
     */
    public void loadMore() {
        // The isLoading guard drops repeat calls until showBillList or showError clears it.
        if (!isLoading) {
            isLoading = true;
            //刷新前先清空
            orderAdapter.clear();
            listPresenter.refreshBills(1, orderKeyword, startDate, endDate, -1, orderStatus);
        }
    }
}
