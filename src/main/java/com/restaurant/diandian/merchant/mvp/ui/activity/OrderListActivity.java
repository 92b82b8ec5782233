/*
 * Shows the bills for one table and lets staff confirm or reprint each bill on a Bluetooth receipt
 * printer. The adapter's confirm and reprint callbacks run through printBillAt and pairDevice.
 * These request the bill detail from confirmPresenter, and showBillDetail then prints the receipt
 * and, on the confirm path, calls billPrintPresenter.performAction, whose showSuccess marks the
 * row confirmed. The fields selectedPos and confirmOnDetail carry state between these calls, so
 * both must be set before the detail request goes out. Paging, pull-to-refresh and the
 * printer-connect prompt work alongside this flow.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.BillListAdapter;
import com.restaurant.diandian.merchant.app.AppSession;
import com.restaurant.diandian.merchant.bean.GetBillDetailResultBean;
import com.restaurant.diandian.merchant.bean.GetBillListResultBean;
import com.restaurant.diandian.merchant.bean.GetEnableTablePosListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.ActionPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.BillDetailContract;
import com.restaurant.diandian.merchant.mvp.contract2.BillListContract;
import com.restaurant.diandian.merchant.mvp.presenter.impl.BillDetailPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.BillListPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.TableItemPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BasePrintActivity;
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
 * Serves as the view for three presenters: the bill list, the bill detail and the confirm action.
 * Each one reports back through the matching interface methods below.
 */
public class OrderListActivity extends BasePrintActivity implements BillListContract.BillListView,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BillDetailContract.BillDetailView, ActionPresenter.ActionView {

    private ProgressBar progressBar;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView listView;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Loads pages of bills into the adapter; it is cancelled and set to null in onDestroy.
     */
    private BillListContract orderListPresenter;
    private BillListAdapter orderAdapter;
    /**
     * Defaults to -1 when the intent has no "tablePosKey" extra; every list load and refresh
     * passes it on unchanged.
     */
    private int tablePos;
    private TextView connectText;
    private LinearLayout printLayout;
    private View divider;
    /**
     * Holds the "isAcceptAndPrint" preference, default true; it is read again before each use, so
     * a changed setting takes effect without reopening the screen.
     */
    private boolean acceptAndPrint;
    /**
     * Sends the confirmation for a bill key; the outcome comes back through showSuccess,
     * showActionError and the action loading methods.
     */
    private ActionPresenter billPrintPresenter;
    private BillDetailContract confirmPresenter;
    private LoadingDialog requestLoadingDialog;
    /**
     * The row whose result is pending. Item clicks and pairDevice write it, and showSuccess and
     * onActivityResult read it, so whichever action set it last decides which row is marked.
     */
    private int selectedPos;
    /**
     * True when the detail was requested to confirm the bill and false for a reprint;
     * showBillDetail uses it to decide whether to send the confirmation.
     */
    private boolean confirmOnDetail;
    /**
     * Comes from the "data" extra and is handed unchanged to ChooseMealActivity.
     */
    private GetEnableTablePosListResultBean.ResultsEntity enableTablePos;
    private TextView chooseText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        listView = (ListView) findViewById(R.id.list_view);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        printLayout = (LinearLayout) findViewById(R.id.layout_print);
        connectText = (TextView) findViewById(R.id.tv_connect);
        divider = findViewById(R.id.view_divider);
        connectText.setOnClickListener(this);
        chooseText = (TextView) findViewById(R.id.tv_choose);
        chooseText.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbarTitle.setText("订单列表");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Underlines the connect text and smooths its glyphs.
        connectText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        connectText.getPaint().setAntiAlias(true);
        // Sets the first visibility of the connect prompt from AppSession.connected before any
        // data loads.
        updatePrintLayout();
        tablePos = getIntent().getIntExtra("tablePosKey", -1);
        // getExtras() must be non-null for this line to run; a missing "data" entry leaves the
        // field null, and it is forwarded as null.
        enableTablePos = (GetEnableTablePosListResultBean.ResultsEntity) getIntent().getExtras().getSerializable("data");
        LogUtils.logDebug("OrderListActivity", "tablePosKey--->>" + tablePos);
        orderListPresenter = new BillListPresenter(this);
        billPrintPresenter = new TableItemPresenterImpl(this);
        confirmPresenter = new BillDetailPresenter(this);
        // The preference helper returns an Object; the cast unboxes it to boolean with true as the
        // default.
        acceptAndPrint = (boolean) PreferenceUtils.getPreference(this, "isAcceptAndPrint", true);
        orderAdapter = new BillListAdapter(this, new BillListAdapter.BillActionListener() {
            @Override
            public void onConfirm(int position) {
                // With accept-and-print on, confirming needs a connected printer. With it off, the
                // detail is fetched directly, and showBillDetail then only confirms without
                // printing.
                acceptAndPrint = (boolean) PreferenceUtils.getPreference(OrderListActivity.this, "isAcceptAndPrint", true);
                confirmOnDetail = true;
                if (acceptAndPrint) {
                    printBillAt(position);
                } else {
                    pairDevice(position);
                }
            }

            @Override
            public void onReprint(int position) {
                // A reprint prints the receipt but sends no confirmation afterwards.
                confirmOnDetail = false;
                printBillAt(position);
            }
        });
        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored so that a RESULT_OK from the detail screen (request code 100) marks this
                // row as confirmed.
                selectedPos = position;
                GetBillListResultBean.ResultsEntity entity = (GetBillListResultBean.ResultsEntity) orderAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(OrderListActivity.this, BillDetailActivity.class);
                intent.putExtra("cfmainkey", entity.getCfmainkey());
                intent.putExtra("isConfirm", entity.getIsConfirm());
                startActivityForResult(intent, 100);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more once scrolling stops with fewer than five rows beyond the last
                // visible one. For example, with 20 rows and last visible index 16, 20 - 16 = 4 <
                // 5 triggers a load.
                if (scrollState == SCROLL_STATE_IDLE && orderAdapter.getCount() - view.getLastVisiblePosition() < 5) {
                    LogUtils.logDebug("OrderListActivity", "--LOAD-MORE------");
                    orderListPresenter.loadBills(1, "", "", "", tablePos, "");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        swipeContainer.setColorSchemeResources(R.color.colorNormal);
        swipeContainer.setOnRefreshListener(this);
        // First load; its results arrive in showBillList and are appended to the adapter.
        orderListPresenter.loadBills(1, "", "", "", tablePos, "");
    }

    /**
     * With a printer connected it goes on to fetch the detail. Otherwise it hands off to the base
     * class's enableBluetooth and fetches nothing.
     */
    private void printBillAt(int position) {
        if (AppSession.connected) {
            pairDevice(position);
        } else {
            enableBluetooth();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // showBillDetail returns early once billPrintPresenter is null, so a detail that arrives
        // after destroy prints nothing.
        orderListPresenter.cancel();
        orderListPresenter = null;
        billPrintPresenter.unsubscribe();
        billPrintPresenter = null;
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        // The list is hidden while the progress bar shows, and hideLoading reverses both.
        listView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(this, message);
        // Stops the pull-to-refresh spinner, which would otherwise keep turning after a failed
        // load.
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void showBillList(List<GetBillListResultBean.ResultsEntity> billInfos) {
        swipeContainer.setRefreshing(false);
        LogUtils.logDebug("OrderListActivity", "size-->>" + billInfos.size());
        // addItems appends, so later pages extend the list; onRefresh clears the adapter first so
        // a refresh does not duplicate rows.
        orderAdapter.addItems(billInfos);
    }

    @Override
    public void showActionLoading() {
        // showActionLoading, showDetailLoading and the hide methods share requestLoadingDialog. A second show
        // before a hide replaces the reference and leaves the first dialog undismissed.
        requestLoadingDialog = LoadingDialog.show(this,
                "刷新中", true, null);
        requestLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onRefresh() {
        // Clearing before refreshBills lets the returned first page replace the old rows instead
        // of following them.
        orderAdapter.clear();
        orderListPresenter.refreshBills(1, "", "", "", tablePos, "");
    }

    @Override
    public void showDetailLoading() {
        requestLoadingDialog = LoadingDialog.show(this,
                "获取详情中", true, null);
        requestLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hideDetailDialog() {
        // The guard makes a second hide, or a hide with no dialog, do nothing.
        if (requestLoadingDialog != null && requestLoadingDialog.isShowing()) {
            requestLoadingDialog.dismiss();
            requestLoadingDialog = null;
        }
    }

    @Override
    public void showBillDetail(GetBillDetailResultBean billDetailResult) {
        // Returns early when the activity has already been destroyed.
        if (billPrintPresenter == null) {
            return;
        }
        final GetBillDetailResultBean.ResultEntity data = billDetailResult.getResult();
        acceptAndPrint = (boolean) PreferenceUtils.getPreference(this, "isAcceptAndPrint", true);
        // Confirm path with printing turned off: the bill is confirmed and nothing is printed.
        if (!acceptAndPrint && confirmOnDetail) {
            billPrintPresenter.performAction(data.getCfmainkey());
            return;
        }
        // "printNum" sets the number of copies, default 1; separate mode forces a single copy
        // because each item also gets its own slip.
        Integer printCount = (Integer) PreferenceUtils.getPreference(OrderListActivity.this, "printNum", 1);
        boolean isSeparate = (boolean) PreferenceUtils.getPreference(OrderListActivity.this, "isSeparate", false);
        if (isSeparate) {
            printCount = 1;
        }
        final List<GetBillDetailResultBean.ResultEntity.ItemArrEntity> items = data.getItemArr();
        SimpleDateFormat sdfPrintTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        SimpleDateFormat sdfServeTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String printTime = sdfPrintTime.format(new Date());
        // The serve time is today's date joined with the detail's scTime by a space; the print
        // time is the current minute.
        String serveTime = sdfServeTime.format(new Date()) + " " + data.getScTime();
        String comment = data.getRemark();
        String customComment = data.getCustomRemark();
        // Remark merge: both empty gives "无", only the custom remark gives that remark, both
        // present gives them joined by a space, and only the plain remark leaves it unchanged.
        if (TextUtils.isEmpty(comment) && TextUtils.isEmpty(customComment)) {
            comment = "无";
        } else if (TextUtils.isEmpty(comment)) {
            comment = customComment;
        } else if (!TextUtils.isEmpty(customComment)) {
            comment = comment + " " + customComment;
        }
        // Each copy prints the shop header, the table line, the order fields, the item rows, the
        // total and the remark, then five blank lines that feed the paper out.
        for (int i = 0; i < printCount; i++) {
            PrinterHelper.printBytes(PrinterHelper.initCommand);
            PrinterHelper.printBytes(PrinterHelper.lineSpacingCommand);
            PrinterHelper.printBytes(PrinterHelper.alignCenterCommand);
            PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            PrinterHelper.print(UserUtils.getCurrentUser().getMember().getShopName() + "\n\n");
            PrinterHelper.printBytes(PrinterHelper.doubleWidthHeightCommand);
            // Shop type 1 prints the table with a label, types 2 and 3 print the table string
            // alone, and any other type prints no table line.
            if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
                PrinterHelper.print("桌号:" + data.getTableNoStr() + "\n\n");
            } else if (UserUtils.getCurrentUser().getMember().getShopType() == 2) {
                PrinterHelper.print(data.getTableNoStr() + "\n\n");
            } else if (UserUtils.getCurrentUser().getMember().getShopType() == 3) {
                PrinterHelper.print(data.getTableNoStr() + "\n\n");
            }
            PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            PrinterHelper.printBytes(PrinterHelper.alignLeftCommand);
            PrinterHelper.print(PrinterHelper.formatLeftRight("订单编号", data.getOrderNo() + "\n"));
            // Only shop type 1 receipts carry the order time, serve time, party size and paid
            // state; state 2 selects the first of the two paid labels.
            if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
                PrinterHelper.print(PrinterHelper.formatLeftRight("点菜时间", printTime + "\n"));
                PrinterHelper.print(PrinterHelper.formatLeftRight("上菜时间", serveTime + "\n"));
                PrinterHelper.print(PrinterHelper.formatLeftRight("用餐人数", data.getPeopleNum() + "人\n"));
                PrinterHelper.print("--------------------------------\n");
                PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
                PrinterHelper.print(data.getState() == 2 ? "已买单\n" : "未买单\n");
                PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            }
            PrinterHelper.print("--------------------------------\n");
            PrinterHelper.printBytes(PrinterHelper.boldOnCommand);
            PrinterHelper.print(PrinterHelper.formatThreeColumns("项目", "数量", "金额\n"));
            PrinterHelper.print("--------------------------------\n");
            PrinterHelper.printBytes(PrinterHelper.boldOffCommand);
            // Item rows are printed double height; the size is reset to normal before the total.
            PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
            for (GetBillDetailResultBean.ResultEntity.ItemArrEntity entity : items) {
                String name = PrinterHelper.plain(entity.getItemName());
                String number = String.valueOf(entity.getNum());
                double price = entity.getDiscountPrice();
                // The line amount is num × discountPrice; for example, 3 × 12.5 = 37.5 is passed
                // to formatMoney.
                String t = ToastUtils.formatMoney(entity.getNum() * price) + "\n";
                PrinterHelper.print(PrinterHelper.formatThreeColumns(name, number, t));
            }
            PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
            PrinterHelper.print("--------------------------------\n");
            // The total comes from the detail's amount field, not from adding up the printed
            // lines.
            PrinterHelper.print(PrinterHelper.formatLeftRight("总金额", ToastUtils.formatMoney(data.getAmount()) + "\n"));
            PrinterHelper.print("--------------------------------\n");
            PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
            PrinterHelper.print("备注:" + comment);
            PrinterHelper.print("\n\n\n\n\n");
            // In separate mode, after the full receipt, each item gets its own slip with the same
            // header, the order number, that item's name and quantity, the serve time and the
            // remark.
            if (isSeparate) {
                for (GetBillDetailResultBean.ResultEntity.ItemArrEntity entity : items) {
                    PrinterHelper.printBytes(PrinterHelper.alignCenterCommand);
                    PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
                    PrinterHelper.print(UserUtils.getCurrentUser().getMember().getShopName() + "\n\n");
                    PrinterHelper.printBytes(PrinterHelper.doubleWidthHeightCommand);
                    if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
                        PrinterHelper.print("桌号:" + data.getTableNoStr() + "\n\n");
                    } else if (UserUtils.getCurrentUser().getMember().getShopType() == 2) {
                        // Type 2 slips show the last three characters of the order number, so an
                        // order number ending in "0457" prints "457". The order number must have
                        // at least three characters.
                        PrinterHelper.print(data.getOrderNo().substring(data.getOrderNo().length() - 3)+ "\n\n");
                    } else if (UserUtils.getCurrentUser().getMember().getShopType() == 3) {
                        PrinterHelper.print(data.getTableNoStr() + "\n\n");
                    }
                    PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
                    PrinterHelper.printBytes(PrinterHelper.alignLeftCommand);
                    PrinterHelper.print(PrinterHelper.formatLeftRight("订单编号", data.getOrderNo() + "\n"));
                    PrinterHelper.print("--------------------------------\n");
                    PrinterHelper.printBytes(PrinterHelper.boldOnCommand);
                    PrinterHelper.print(PrinterHelper.formatLeftRight("项目", "数量\n"));
                    PrinterHelper.print("--------------------------------\n");
                    PrinterHelper.printBytes(PrinterHelper.boldOffCommand);
                    PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
                    PrinterHelper.print(PrinterHelper.formatLeftRight(PrinterHelper.plain(entity.getItemName()), entity.getNum() + "\n"));
                    PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
                    PrinterHelper.print("--------------------------------\n");
                    PrinterHelper.print(PrinterHelper.formatLeftRight("上菜时间", serveTime + "\n"));
                    PrinterHelper.print("--------------------------------\n");
                    PrinterHelper.printBytes(PrinterHelper.doubleHeightCommand);
                    PrinterHelper.print("备注:" + comment);
                    PrinterHelper.print("\n\n\n\n\n");
                }
            }
        }
        // On the confirm path the confirmation is sent only after every copy and slip has been
        // printed.
        if (confirmOnDetail) {
            billPrintPresenter.performAction(data.getCfmainkey());
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    /**
     * Records the row and requests its detail by cfmainkey; the result arrives through
     * showDetailLoading, showBillDetail and hideDetailDialog.
     */
    public void pairDevice(int position) {
        selectedPos = position;
        GetBillListResultBean.ResultsEntity entity = (GetBillListResultBean.ResultsEntity) orderAdapter.getItem(position);
        String cfmainkey = entity.getCfmainkey();
        confirmPresenter.loadBillDetail(cfmainkey);
    }

    @Override
    public void showSuccess(String message) {
        // A successful confirmation marks whichever row selectedPos holds at that moment.
        markConfirmed(selectedPos);
    }

    private void markConfirmed(int position) {
        // Changes isConfirm on the adapter's own entity, so notifyDataSetChanged redraws the row
        // from the updated value without a reload.
        GetBillListResultBean.ResultsEntity entity = orderAdapter.getItems().get(position);
        entity.setIsConfirm(1);
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideActionLoading() {
        if (requestLoadingDialog != null && requestLoadingDialog.isShowing()) {
            requestLoadingDialog.dismiss();
            requestLoadingDialog = null;
        }
    }

    @Override
    public void showActionError(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void onPrinterConnected() {
        super.onPrinterConnected();
        // The base class handles the connection first; the prompt is then hidden, since
        // AppSession.connected decides its visibility.
        updatePrintLayout();
    }

    /**
     * When disconnected, the connect prompt shows and the divider hides; when connected, the
     * reverse.
     */
    public void updatePrintLayout() {
        if (AppSession.connected) {
            printLayout.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        } else {
            printLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever its requestCode, marks selectedPos confirmed and checks the
        // printer prompt again.
        if (resultCode == RESULT_OK) {
            markConfirmed(selectedPos);
            updatePrintLayout();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_connect:
                enableBluetooth();
                break;
            case R.id.tv_choose:
                Bundle bundle = new Bundle();
                // Forwards the table entry received in initData unchanged.
                bundle.putSerializable("data", enableTablePos);
                openActivity(ChooseMealActivity.class, bundle);
                break;
            default:
                break;
        }
    }
}
