/*
 * Shows a paged list of bills, fetched with a first argument of 2, and lets the user open, confirm
 * or reprint each one. A pull-to-refresh clears the list and reloads it, and scrolling near the
 * end asks for the next page. Confirm and reprint both fetch the bill detail through
 * printPresenter, and showBillDetail then prints it to the Bluetooth printer according to the
 * saved preferences. When the fetch came from confirm, showBillDetail also sends the confirm
 * through billDetailPresenter, and its success marks the row whose key was saved in confirmKey.
 * printAfterFetch carries the chosen action across this asynchronous round trip.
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
import com.restaurant.diandian.merchant.mvp.ui.base.BaseFragment;
import com.restaurant.diandian.merchant.utils.PrinterHelper;
import com.restaurant.diandian.merchant.utils.PreferenceUtils;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 订单异常Fragment
 */
public class OrderExceptionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BillListContract.BillListView, BillDetailContract.BillDetailView, ActionPresenter.ActionView {

    /**
     * Supplies the list pages; its results arrive in showBillList and its failures in showError.
     */
    private BillListContract billListPresenter;
    /**
     * Fetches one bill's detail by key; the result arrives in showBillDetail.
     */
    private BillDetailContract printPresenter;

    private BillListAdapter adapter;
    private ListView listView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Reset to false when a page arrives or fails; no path in this class sets it to true, and
     * the presenter itself drops a scroll-triggered load while one is pending.
     */
    private boolean isLoading; //正在改变加载中
    /**
     * Cached value of the "isAcceptAndPrint" preference (default true); it is re-read before each
     * use, so this copy only reflects the latest read.
     */
    private boolean acceptAndPrint;
    /**
     * Set by the row action before the detail fetch: true for confirm and false for reprint.
     * showBillDetail reads it to decide whether to print and whether to confirm.
     */
    private boolean printAfterFetch;
    /**
     * Key of the bill whose confirm is in flight; showSuccess looks the row up by this key instead
     * of keeping a position.
     */
    private String confirmKey;
    /**
     * Key of the row last opened in BillDetailActivity, used when that activity returns RESULT_OK.
     */
    private String openedKey;
    /**
     * Shared by the detail-loading and action-loading dialogs; each show replaces the reference,
     * and each hide dismisses it and clears it to null.
     */
    private LoadingDialog progressDialog;
    /**
     * Sends the confirm for a bill key; onDestroy sets it to null, and showBillDetail checks that.
     */
    private ActionPresenter billDetailPresenter;

    /**
     * Prints only when AppSession reports a connection; otherwise it stores the row position and
     * the pending flags on MainActivity and asks it to enable Bluetooth, and no detail is fetched
     * from here.
     */
    private void acceptOrder(int position) {
        if (AppSession.connected) {
            loadBillDetailAt(position);
        } else {
            ((MainActivity) activity).refreshPending = true;
            ((MainActivity) activity).refreshFlag = false;
            ((MainActivity) activity).refreshMode = position;
            ((MainActivity) activity).enableBluetooth();
        }
    }

    /**
     * A position of -1 (key not found) is ignored. Otherwise the bean is changed in place and the
     * adapter is notified so the row redraws as confirmed.
     */
    private void markConfirmed(int position) {
        if (position < 0) return;
        ((GetBillListResultBean.ResultsEntity)adapter.getItems().get(position)).setIsConfirm(1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first row whose key matches, or -1; TextUtils.equals treats two
     * null keys as equal.
     */
    private int positionOf(String key) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (TextUtils.equals(key, ((GetBillListResultBean.ResultsEntity)adapter.getItem(i)).getCfmainkey())) return i;
        }
        return -1;
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter is cleared first because showBillList only appends, so the refreshed page would
     * otherwise follow the old rows.
     */
    @Override
    public void onRefresh() {
        adapter.clear();
        billListPresenter.refreshBills(2, "", "", "", -1, "");
    }

    /**
     * Reads the key from the adapter row at this position, so the position must still be valid
     * when the call is made.
     */
    public void loadBillDetailAt(int position) {
        String key = ((GetBillListResultBean.ResultsEntity)adapter.getItem(position)).getCfmainkey();
        printPresenter.loadBillDetail(key);
    }

    /**
     * Uses listView and swipeRefreshLayout, so initView must already have run.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        billListPresenter = new BillListPresenter(this);
        billDetailPresenter = new TableItemPresenterImpl(this);
        printPresenter = new BillDetailPresenter(this);

        // Defaults to true when the preference has never been saved.
        acceptAndPrint = (boolean) PreferenceUtils.getPreference(activity, "isAcceptAndPrint", true);

        adapter = new BillListAdapter(activity, new BillListAdapter.BillActionListener() {
            @Override
            public void onConfirm(int position) {
                // Re-read on every tap so that a change to the setting takes effect without
                // recreating the fragment. When printing is off, the detail is fetched without the
                // connection check, and showBillDetail then confirms without printing.
                acceptAndPrint = (boolean) PreferenceUtils.getPreference(activity, "isAcceptAndPrint", true);
                printAfterFetch = true;
                if(acceptAndPrint) {
                    acceptOrder(position);
                }else {
                    loadBillDetailAt(position);
                }
            }

            @Override
            public void onReprint(int position) {
                // Reprint sets printAfterFetch to false, so showBillDetail prints whatever the
                // setting and never confirms.
                printAfterFetch = false;
                acceptOrder(position);
            }
        });

        listView.setAdapter(adapter);
        // Stores the opened key before starting the activity, because onActivityResult has only
        // the result code to act on.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetBillListResultBean.ResultsEntity data = (GetBillListResultBean.ResultsEntity)adapter.getItem(position);
                openedKey = data.getCfmainkey();
                Intent intent = new Intent();
                intent.setClass(activity, BillDetailActivity.class);
                intent.putExtra("cfmainkey", data.getCfmainkey());
                intent.putExtra("isConfirm", data.getIsConfirm());
                startActivityForResult(intent, 100);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when scrolling stops. For example, with 20 rows and the last
                // visible position at 16, 20 - 16 = 4 < 5 loads the next page.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (adapter.getCount() - view.getLastVisiblePosition() < 5) {
                        LogUtils.logDebug("OrderExceptionFragment", "--LOAD-MORE------");
                        billListPresenter.loadBills(2, "", "", "", -1, "");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorNormal);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Loads the first page once the adapter and listeners are in place.
        billListPresenter.loadBills(2, "", "", "", -1, "");
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
    }

    @Override
    public void showBillDetail(GetBillDetailResultBean getBillDetailResultBean) {
        // Drops a detail that arrives after onDestroy has set the confirm presenter to null.
        if (billDetailPresenter == null) return;
        GetBillDetailResultBean.ResultEntity result = getBillDetailResultBean.getResult();
        acceptAndPrint = (boolean) PreferenceUtils.getPreference(activity, "isAcceptAndPrint", true);
        // 未开启接单打印时只确认订单，不打印
        if(acceptAndPrint || !printAfterFetch) {
            // "printNum" defaults to 1 copy, and "isSeparate" defaults to false.
            Integer printHowMuch = (Integer) PreferenceUtils.getPreference(activity, "printNum", 1);
            boolean isSeparate = (boolean) PreferenceUtils.getPreference(activity, "isSeparate", false);
            // In separate mode only one full receipt is printed whatever printNum says. For
            // example, printNum 3 with two items gives one receipt plus two item tickets.
            if (isSeparate) printHowMuch = 1;
            List<GetBillDetailResultBean.ResultEntity.ItemArrEntity> itemArr = result.getItemArr();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // The order time printed is the time of printing, not a time taken from the bill.
            String orderTime = sdf.format(new Date());
            // The serving time is today's date joined with the bill's scTime, for example
            // "yyyy-MM-dd" + " " + scTime.
            String rsTime = sdfDay.format(new Date()) + " " + result.getScTime();
            String beizhu = result.getRemark();
            String otherRemark = result.getCustomRemark();
            // Remark merge: both empty gives "无"; only one set gives that one; both set gives
            // remark + " " + customRemark, for example "少辣" and "打包" become "少辣 打包".
            if (TextUtils.isEmpty(beizhu) && TextUtils.isEmpty(otherRemark)) {
                beizhu = "无";
            } else {
                if (TextUtils.isEmpty(beizhu)) {
                    beizhu = otherRemark;
                } else if (!TextUtils.isEmpty(otherRemark)) {
                    beizhu = beizhu + " " +  otherRemark;
                }
            }

            for (int i = 0; i < printHowMuch; i++) {
                // Each copy starts with the printer init command, so styles from the previous copy
                // do not carry over.
                PrinterHelper.printBytes(PrinterHelper.initCommand);
                PrinterHelper.printBytes(PrinterHelper.lineSpacingCommand);
                PrinterHelper.printBytes(PrinterHelper.alignCenterCommand);
                PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
                PrinterHelper.print(UserUtils.getCurrentUser().getMember().getShopName() + "\n\n");
                PrinterHelper.printBytes(PrinterHelper.doubleWidthHeightCommand);
                // Shop type 1 prints a labelled table number, types 2 and 3 print the table string
                // alone, and any other type prints no heading line here.
                if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
                    PrinterHelper.print("桌号:" + result.getTableNoStr() + "\n\n");
                } else {
                    if (UserUtils.getCurrentUser().getMember().getShopType() == 2) {
                        PrinterHelper.print(result.getTableNoStr() + "\n\n");
                    } else {
                        if (UserUtils.getCurrentUser().getMember().getShopType() == 3) {
                            PrinterHelper.print(result.getTableNoStr() + "\n\n");
                        }
                    }
                }
                PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
                PrinterHelper.printBytes(PrinterHelper.alignLeftCommand);
                PrinterHelper.print(PrinterHelper.formatLeftRight("订单编号", result.getOrderNo() + "\n"));
                // Order time, serving time, diner count and paid state are printed only for shop
                // type 1; state 2 prints as paid.
                if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
                    PrinterHelper.print(PrinterHelper.formatLeftRight("点菜时间", orderTime + "\n"));
                    PrinterHelper.print(PrinterHelper.formatLeftRight("上菜时间", rsTime + "\n"));
                    PrinterHelper.print(PrinterHelper.formatLeftRight("用餐人数", result.getPeopleNum() + "人\n"));
                    PrinterHelper.print("--------------------------------\n");
                    PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
                    PrinterHelper.print(result.getState() == 2 ? "已买单\n" : "未买单\n");
                    PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
                }
                PrinterHelper.print("--------------------------------\n");
                PrinterHelper.printBytes(PrinterHelper.boldOnCommand);
                PrinterHelper.print(PrinterHelper.formatThreeColumns("项目", "数量", "小计\n"));
                PrinterHelper.print("--------------------------------\n");
                PrinterHelper.printBytes(PrinterHelper.boldOffCommand);
                PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);

                // Each line's subtotal is quantity times discounted price, for example 2 × 12.5 =
                // 25 before formatPrice.
                for (GetBillDetailResultBean.ResultEntity.ItemArrEntity itemRelEntries : itemArr) {
                    String itemName = PrinterHelper.plain(itemRelEntries.getItemName());
                    String num = String.valueOf(itemRelEntries.getNum());
                    double discountPrice = itemRelEntries.getDiscountPrice();
                    PrinterHelper.print(PrinterHelper.formatThreeColumns(itemName, num, ToastUtils.formatPrice(itemRelEntries.getNum() * discountPrice) + "\n"));
                }

                PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
                PrinterHelper.print("--------------------------------\n");
                PrinterHelper.print(PrinterHelper.formatLeftRight("总金额", ToastUtils.formatPrice(result.getAmount()) + "\n"));
                PrinterHelper.print("--------------------------------\n");
                PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
                PrinterHelper.print("备注:" + beizhu);
                // The blank lines feed the paper past the cutter before the next copy starts.
                PrinterHelper.print("\n\n\n\n\n");
                // 分单打印：每个菜品单独打印一张
                if (isSeparate) {
                    // One ticket per item, without prices, showing the item name, its quantity and
                    // the serving time.
                    for (GetBillDetailResultBean.ResultEntity.ItemArrEntity itemRelEntries : itemArr) {
                        PrinterHelper.printBytes(PrinterHelper.alignCenterCommand);
                        PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
                        PrinterHelper.print(UserUtils.getCurrentUser().getMember().getShopName() + "\n\n");
                        PrinterHelper.printBytes(PrinterHelper.doubleWidthHeightCommand);
                        if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
                            PrinterHelper.print("桌号:" + result.getTableNoStr() + "\n\n");
                        } else {
                            if (UserUtils.getCurrentUser().getMember().getShopType() == 2) {
                                // Shop type 2 prints the last three characters of the order
                                // number, for example "…0427" gives "427". The order number must
                                // therefore be at least three characters long.
                                PrinterHelper.print(result.getOrderNo().substring(result.getOrderNo().length() - 3) + "\n\n");
                            } else {
                                if (UserUtils.getCurrentUser().getMember().getShopType() == 3) {
                                    PrinterHelper.print(result.getTableNoStr() + "\n\n");
                                }
                            }
                        }
                        PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
                        PrinterHelper.printBytes(PrinterHelper.alignLeftCommand);
                        PrinterHelper.print(PrinterHelper.formatLeftRight("订单编号", result.getOrderNo() + "\n"));
                        PrinterHelper.print("--------------------------------\n");
                        PrinterHelper.printBytes(PrinterHelper.boldOnCommand);
                        PrinterHelper.print(PrinterHelper.formatLeftRight("项目", "数量\n"));
                        PrinterHelper.print("--------------------------------\n");
                        PrinterHelper.printBytes(PrinterHelper.boldOffCommand);
                        PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
                        String itemName = PrinterHelper.plain(itemRelEntries.getItemName());
                        int num = itemRelEntries.getNum();
                        PrinterHelper.print(PrinterHelper.formatLeftRight(itemName, String.valueOf(num) + "\n"));
                        PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
                        PrinterHelper.print("--------------------------------\n");
                        PrinterHelper.print(PrinterHelper.formatLeftRight("上菜时间", rsTime + "\n"));
                        PrinterHelper.print("--------------------------------\n");
                        PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
                        PrinterHelper.print("备注:" + beizhu);
                        PrinterHelper.print("\n\n\n\n\n");
                    }
                }
            }
        }

        // The confirm runs after printing, and it runs even when printing was skipped. Its success
        // callback then marks the row with this key.
        if(printAfterFetch) {
            // Saved before the call so that showSuccess can find the row again after the
            // asynchronous confirm returns.
            confirmKey = result.getCfmainkey();
            billDetailPresenter.performAction(result.getCfmainkey());
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(activity, msg);
    }

    @Override
    public void showBillList(List<GetBillListResultBean.ResultsEntity> resultsEntity) {
        // Stops the pull-to-refresh spinner and appends the page. An empty page leaves the list
        // unchanged.
        swipeRefreshLayout.setRefreshing(false);
        LogUtils.logDebug("OrderExceptionFragment", "size-->>" + resultsEntity.size());
        adapter.addItems(resultsEntity);
        isLoading = false;
    }

    @Override
    public void showDetailLoading() {
        // The dialog is opened with cancelable set to true but cannot be dismissed by an outside
        // touch, so it stays up until hideDetailDialog.
        progressDialog = LoadingDialog.show(activity, "获取详情中", true, null);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showError(String errorMsg) {
        // Also stops the refresh spinner, so a failed pull does not leave it spinning.
        ToastUtils.show(activity, errorMsg);
        swipeRefreshLayout.setRefreshing(false);
        isLoading = false;
    }

    @Override
    public void hideDetailDialog() {
        // Dismisses only a dialog that is still showing, then clears the reference so a second
        // hide does nothing.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showSuccess(String msg) {
       // The message is ignored; the row for confirmKey is marked confirmed, and nothing happens
       // if that row is no longer in the list.
       markConfirmed(positionOf(confirmKey));
    }

    @Override
    public void showActionError(String message) {
        ToastUtils.show(activity, message);
    }

    @Override
    public void hideActionLoading() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_exception;
    }

    @Override
    public void showActionLoading() {
        // Replaces any dialog reference still held in progressDialog.
        progressDialog = LoadingDialog.show(activity, "刷新中", true, null);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; on RESULT_OK the opened row is marked confirmed and
        // MainActivity is asked to refresh the order fragment.
        if(resultCode == Activity.RESULT_OK) {
            markConfirmed(positionOf(openedKey));
            ((MainActivity)activity).refreshOrderFragment();
        }
    }

    @Override
    public void onDestroy() {
        // printPresenter is cancelled but keeps its reference, while the other two are set to null
        // after release.
        super.onDestroy();
        // The presenters are released so that late callbacks do not reach a destroyed view.
        billListPresenter.cancel();
        billListPresenter = null;
        billDetailPresenter.unsubscribe();
        billDetailPresenter = null;
        printPresenter.cancel();
    }
}
