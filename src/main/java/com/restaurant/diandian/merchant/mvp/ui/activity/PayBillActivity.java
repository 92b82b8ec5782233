/*
 * Runs the checkout screen for one table's meal: it loads a summary by meal key, shows the
 * amounts, and takes the amount actually paid before paying with or without clearing the table.
 * The summary presenter fills the screen through showSummary; a pay button validates the input and
 * submits through the location presenter. showSuccess then loads print details, and
 * onPrinterConnected writes the receipt through PrinterHelper. The print button follows the same
 * print path with printOnly set. printOnly and printPending decide whether a receipt is printed,
 * whether the screen stays open, and whether onPrintCancelled reports success and returns to
 * MainActivity.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.GetPrintDetailResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.LocationPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.PrintDetailPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.SummaryPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.BillPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.PrintDetailPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.SaveLocationPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BasePrintActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.PrinterHelper;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PayBillActivity extends BasePrintActivity implements View.OnClickListener, SummaryPresenter.SummaryView
        , PrintDetailPresenter.PrintDetailView, LocationPresenter.LocationView {

    private Toolbar toolbar;
    private TextView tvTitle;
    private TextView tvPrint;
    private LinearLayout layoutTop;
    private LinearLayout layoutBottom;
    private ProgressBar progressBar;
    private LinearLayout layoutWeifu, layoutYifu, layoutFuwu, layoutYouhui, layoutYichang;

    private RelativeLayout layoutPayClear;
    private RelativeLayout layoutPay;
    private TextView tvAmount, tvPayAmount, tvExceptionAmount, tvFuwuAmount, tvYouhuiAmount, tvNopayAmount;
    private EditText etRealPay;

    private SummaryPresenter summaryPresenter;
    private LocationPresenter locationPresenter;
    private PrintDetailPresenter printDetailPresenter;
    /**
     * Taken from the "tableposkey" extra and sent with each payment submission.
     */
    private int tablePosition;
    private String mealKey;
    private Map summary;
    /**
     * Unpaid amount parsed from "amountWeiFu" in showSummary; it keeps its previous value,
     * initially 0, when that key is absent or negative, and is sent alongside realPayAmount.
     */
    private double weifuAmount;
    /**
     * Set by validateAmount from the input on every pay click.
     */
    private double realPayAmount;
    /**
     * Only chooses which success message onPrintCancelled shows.
     */
    private boolean clearTable;
    private GetPrintDetailResultBean printDetail;
    private LoadingDialog requestLoadingDialog;
    /**
     * True on the print-button path and false after a payment. It picks connectAndPrint or
     * autoConnectAndPrint in showPrintDetail and stops onPrintCancelled from leaving the screen.
     */
    private boolean printOnly = false;
    /**
     * Set once a print-only receipt has gone out. A later printer connection with printOnly false
     * then skips printing and goes straight to onPrintCancelled.
     */
    private boolean printPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_bill;
    }

    @Override
    protected void initViews() {
        tvAmount = findViewById(R.id.tv_amount);
        tvPayAmount = findViewById(R.id.tv_pay_amount);
        tvExceptionAmount = findViewById(R.id.tv_exception_amount);
        etRealPay = findViewById(R.id.et_real_pay);
        layoutPayClear = findViewById(R.id.layout_pay_clear);
        layoutPayClear.setOnClickListener(this);
        layoutPay = findViewById(R.id.layout_pay);
        layoutPay.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        tvPrint = findViewById(R.id.tv_print);
        tvPrint.setOnClickListener(this);
        layoutTop = findViewById(R.id.layout_top);
        layoutBottom = findViewById(R.id.layout_bottom);
        progressBar = findViewById(R.id.progressbar);
        layoutWeifu = findViewById(R.id.weimaitv);
        layoutYifu = findViewById(R.id.yimaitv);
        layoutFuwu = findViewById(R.id.fuwutv);
        layoutYouhui = findViewById(R.id.youhuitv);
        layoutYichang = findViewById(R.id.yichangtv);
        tvYouhuiAmount = findViewById(R.id.tv_youhui_amount);
        tvFuwuAmount = findViewById(R.id.tv_fuwu_amount);
        tvNopayAmount = findViewById(R.id.tv_nopay_amount);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // The title is shown in the toolbar and printed as the table label on the receipt.
        final String printTitle = extras.getString("title");
        tvTitle.setText(printTitle);
        tablePosition = extras.getInt("tableposkey");
        mealKey = extras.getString("mealkey");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        summaryPresenter = new BillPresenter(this);
        printDetailPresenter = new PrintDetailPresenterImpl(this);
        locationPresenter = new SaveLocationPresenterImpl(this);
        // Every amount the pay buttons use comes from this summary, filled in by showSummary.
        summaryPresenter.loadSummary(mealKey);

        etRealPay.requestFocus();
        // The keyboard is requested 998 ms later from a Timer thread rather than at once, after
        // focus has been given to the input.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etRealPay
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etRealPay, 0);
            }
        }, 998);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_pay:
                // Both pay buttons validate first and send the same values; only the flag differs,
                // 0 for pay and 1 for pay-and-clear, and clearTable is set to match for the later
                // message.
                if (validateAmount()) {
                    clearTable = false;
                    locationPresenter.submitLocation(tablePosition, 0, weifuAmount, realPayAmount, mealKey);
                }
                break;
            case R.id.layout_pay_clear:
                if (validateAmount()) {
                    clearTable = true;
                    locationPresenter.submitLocation(tablePosition, 1, weifuAmount, realPayAmount, mealKey);
                }
                break;
            case R.id.tv_print:
                // Print-only path: the receipt is printed and the screen stays open.
                printOnly = true;
                printDetailPresenter.loadPrintDetail(mealKey);
                break;
        }
    }

    /**
     * Empty input shows a toast and returns false. Otherwise the text is parsed into realPayAmount
     * as a side effect before returning true.
     */
    private boolean validateAmount() {
        if (TextUtils.isEmpty(etRealPay.getText().toString())) {
            ToastUtils.show(this, "实结金额不能为空");
            return false;
        }
        realPayAmount = Double.parseDouble(etRealPay.getText().toString());
        return true;
    }

    @Override
    public void showSummary(Map resultBean) {
        summary = resultBean;
        // Each optional row is shown only when its key is present and its value is at least 0, so
        // "0" still shows the row with 0, while a missing or negative value hides it. The same
        // rule repeats for each amount below.
        if (resultBean.get("amountException") != null && Float.parseFloat(resultBean.get("amountException").toString()) >= 0) {
            layoutYichang.setVisibility(View.VISIBLE);
            tvExceptionAmount.setText(resultBean.get("amountException").toString());
        } else {
            layoutYichang.setVisibility(View.GONE);
        }
        if (resultBean.get("youhui") != null && Float.parseFloat(resultBean.get("youhui").toString()) >= 0) {
            layoutYouhui.setVisibility(View.VISIBLE);
            tvYouhuiAmount.setText(resultBean.get("youhui").toString());
        } else {
            layoutYouhui.setVisibility(View.GONE);
        }
        if (resultBean.get("amountYiFu") != null && Float.parseFloat(resultBean.get("amountYiFu").toString()) >= 0) {
            layoutYifu.setVisibility(View.VISIBLE);
            tvPayAmount.setText(resultBean.get("amountYiFu").toString());
        } else {
            layoutYifu.setVisibility(View.GONE);
        }
        if (resultBean.get("amountWeiFu") != null && Float.parseFloat(resultBean.get("amountWeiFu").toString()) >= 0) {
            layoutWeifu.setVisibility(View.VISIBLE);
            // The unpaid amount is also formatted into the input's hint and text, so pressing pay
            // without editing submits the unpaid amount.
            weifuAmount = Double.parseDouble(resultBean.get("amountWeiFu").toString());
            etRealPay.setHint(ToastUtils.formatMoney(String.valueOf(Double.parseDouble(resultBean.get("amountWeiFu").toString()))));
            etRealPay.setText(ToastUtils.formatMoney(String.valueOf(Double.parseDouble(resultBean.get("amountWeiFu").toString()))));
            tvNopayAmount.setText(resultBean.get("amountWeiFu").toString());
        } else {
            layoutWeifu.setVisibility(View.GONE);
        }

        if (resultBean.get("tfuwufei") != null && Float.parseFloat(resultBean.get("tfuwufei").toString()) >= 0) {
            layoutFuwu.setVisibility(View.VISIBLE);
            tvFuwuAmount.setText(resultBean.get("tfuwufei").toString());
        } else {
            layoutFuwu.setVisibility(View.GONE);
        }
        // Unlike the optional rows, "amount" is read without a null check.
        tvAmount.setText(resultBean.get("amount").toString());
        Editable fText = etRealPay.getText();
        // Moves the caret to the end of the prefilled amount.
        Selection.setSelection(fText, fText.length());

        ToastUtils.formatEditText(etRealPay);
        // The print button, and the receipt printed after a payment in showSuccess, both depend on
        // this power code.
        if (UserUtils.getPowerCodes().contains("fd_dingdanguanli")) {
            tvPrint.setVisibility(View.VISIBLE);
        } else {
            tvPrint.setVisibility(View.GONE);
        }
        layoutBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPrintDetailLoading() {
        // Both loading dialogs share requestLoadingDialog; the hide methods dismiss it and null
        // it, so a second hide does nothing.
        requestLoadingDialog = LoadingDialog.show(this, "准备打印中...", true, null);
        requestLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showLocationLoading() {
        requestLoadingDialog = LoadingDialog.show(this, "买单中...", true, null);
        requestLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hidePrintDetailLoading() {
        if (requestLoadingDialog != null && requestLoadingDialog.isShowing()) {
            requestLoadingDialog.dismiss();
            requestLoadingDialog = null;
        }
    }

    @Override
    public void hideSummaryLoading() {
        // Reverses showEmpty: the progress bar is hidden and both content layouts are revealed.
        progressBar.setVisibility(View.GONE);
        layoutTop.setVisibility(View.VISIBLE);
        layoutBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLocationLoading() {
        if (requestLoadingDialog != null && requestLoadingDialog.isShowing()) {
            requestLoadingDialog.dismiss();
            requestLoadingDialog = null;
        }
    }

    @Override
    public void showEmpty() {
        progressBar.setVisibility(View.VISIBLE);
        layoutTop.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.GONE);
    }

    @Override
    public void showLocationError(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showPrintDetailError(String errorMsg) {
        ToastUtils.show(this, errorMsg);
        // A print-detail failure still goes through onPrintCancelled, so after a payment the
        // success message and return to MainActivity still happen; in print-only mode only the
        // toast appears.
        onPrintCancelled();
    }

    @Override
    public void showSummaryError(String errorMsg) {
        ToastUtils.show(this, errorMsg);
        // Hiding the bottom layout removes the pay buttons, so nothing can be submitted without a
        // summary.
        tvPrint.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.GONE);
    }

    @Override
    public void showSuccess(String errorMsg) {
        if (!UserUtils.getPowerCodes().contains("fd_dingdanguanli")) {
            onPrintCancelled();
        } else {
            printOnly = false;
            printDetailPresenter.loadPrintDetail(mealKey);
        }
    }

    @Override
    public void showPrintDetail(GetPrintDetailResultBean resultBean) {
        printDetail = resultBean;

        // Both connect methods are inherited; the receipt itself is written in onPrinterConnected.
        if (printOnly) {
            connectAndPrint();
        } else {
            autoConnectAndPrint();
        }
    }

    @Override
    public void onPrinterConnected() {
        // After a print-only receipt, a payment's connection skips printing and only finishes the
        // screen.
        if (!printOnly && printPending) {
            onPrintCancelled();
            return;
        }
        // Nothing is printed until print details have been loaded.
        if (printDetail == null) {
            return;
        }
        String remark = "";
        String bookRemark = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String time = sdf.format(new Date());
        remark = printDetail.getMain().getRemark();
        bookRemark = printDetail.getMain().getCustomermark();
        // Both remarks empty gives the placeholder; only the customer mark gives that mark; both
        // present gives "remark customermark".
        if (TextUtils.isEmpty(remark) && TextUtils.isEmpty(bookRemark)) {
            remark = "无";
        } else if (TextUtils.isEmpty(remark)) {
            remark = bookRemark;
        } else if (!TextUtils.isEmpty(bookRemark)) {
            remark += " " + bookRemark;
        }

        // The header starts at the top of the command order: reset, line spacing, centering, then
        // the shop name in normal size and the table label in double size. The switch back to
        // normal size and left alignment follows before the body lines.
        PrinterHelper.printBytes(PrinterHelper.initCommand);
        PrinterHelper.printBytes(PrinterHelper.lineSpacingCommand);
        PrinterHelper.printBytes(PrinterHelper.alignCenterCommand);
        PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
        PrinterHelper.print(UserUtils.getCurrentUser().getMember().getShopName() + "\n\n");
        PrinterHelper.printBytes(PrinterHelper.doubleWidthHeightCommand);
        PrinterHelper.print("桌号:" + tvTitle.getText() + "\n\n");

        PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
        PrinterHelper.printBytes(PrinterHelper.alignLeftCommand);
        PrinterHelper.print(PrinterHelper.formatLeftRight("买单时间", time + "\n"));
        PrinterHelper.print(PrinterHelper.formatLeftRight("用餐人数", printDetail.getMain().getPeoplenum() + "人\n"));
        PrinterHelper.print("--------------------------------\n");
        // The column header row is printed in bold between two dashed rules, and bold is turned
        // off before the item lines.
        PrinterHelper.printBytes(PrinterHelper.boldOnCommand);
        PrinterHelper.print(PrinterHelper.formatThreeColumns("项目", "数量", "小计\n"));
        PrinterHelper.print("--------------------------------\n");
        PrinterHelper.printBytes(PrinterHelper.boldOffCommand);

        for (GetPrintDetailResultBean.MainEntity.ItemsEntity itemsEntity : printDetail.getMain().getItems()) {
            // Each item line shows the name passed through plain, the quantity, and price times
            // quantity as the subtotal: price "12.5" and num "2" print 25.0 formatted by
            // formatMoney.
            PrinterHelper.print(PrinterHelper.formatThreeColumns(PrinterHelper.plain(itemsEntity.getName()),
                    String.valueOf(itemsEntity.getNum()),
                    ToastUtils.formatMoney(Double.parseDouble(itemsEntity.getPrice())
                            * Double.parseDouble(itemsEntity.getNum())) + "\n"));
        }
        PrinterHelper.print("--------------------------------\n");
        PrinterHelper.print(PrinterHelper.formatLeftRight("总金额", ToastUtils.formatMoney(printDetail.getMain().getAmount()) + "\n"));
        // Exception, discount and service-fee lines appear only when their amount is above 0.
        if (printDetail.getMain().getAmountexception() > 0) {
            PrinterHelper.print(PrinterHelper.formatLeftRight("异常金额", ToastUtils.formatMoney(printDetail.getMain().getAmountexception()) + "\n"));
        }
        if (printDetail.getMain().getYouhui() > 0) {
            PrinterHelper.print(PrinterHelper.formatLeftRight("优惠金额", ToastUtils.formatMoney(printDetail.getMain().getYouhui()) + "\n"));
        }
        if (printDetail.getMain().getFuwufei() > 0) {
            PrinterHelper.print(PrinterHelper.formatLeftRight("服务费", ToastUtils.formatMoney(printDetail.getMain().getFuwufei()) + "\n"));
        }
        // With an amount still due, the receipt shows the paid part, if any, and the amount due.
        // When fully paid, it lists each payment and then any refunds; without a payment list it
        // prints a single received total.
        if (printDetail.getMain().getWeifuamount() > 0) {
            if (printDetail.getMain().getYifuamount() > 0) {
                PrinterHelper.print(PrinterHelper.formatLeftRight("已付", ToastUtils.formatMoney(printDetail.getMain().getYifuamount()) + "\n"));
            }
            PrinterHelper.print(PrinterHelper.formatLeftRight("需付", ToastUtils.formatMoney(printDetail.getMain().getWeifuamount()) + "\n"));
        } else {
            if (printDetail.getMain().getYifuamount() > 0) {
                if (printDetail.getMain().getPays() != null && printDetail.getMain().getPays().size() > 0) {
                    for (GetPrintDetailResultBean.MainEntity.PaysEntity payer : printDetail.getMain().getPays()) {
                        PrinterHelper.print(PrinterHelper.formatLeftRight(payer.getPayway() + "支付", ToastUtils.formatMoney(payer.getMoney()) + "\n"));
                    }

                    if (printDetail.getMain().getReorders() != null && printDetail.getMain().getReorders().size() > 0) {
                        for (GetPrintDetailResultBean.MainEntity.ReordersEntity payer : printDetail.getMain().getReorders()) {
                            PrinterHelper.print(PrinterHelper.formatLeftRight(payer.getPayway() + "退款", ToastUtils.formatMoney(payer.getRefund_fee()) + "\n"));
                        }
                    }
                } else {
                    PrinterHelper.print(PrinterHelper.formatLeftRight("实收", ToastUtils.formatMoney(printDetail.getMain().getYifuamount()) + "\n"));
                }
            }
        }
        PrinterHelper.print("备注:" + remark);

        // Trailing blank lines advance the paper past the end of the remark.
        PrinterHelper.print("\n\n\n\n\n");

        // After a print-only receipt the screen stays open and printPending is recorded; after a
        // payment it finishes through onPrintCancelled.
        if (printOnly) {
            printPending = true;
            return;
        }
        onPrintCancelled();
    }

    @Override
    public void onPrintCancelled() {
        // In print-only mode nothing happens, so the user stays here. Otherwise the message
        // depends on clearTable, and CLEAR_TOP removes any activities above an existing
        // MainActivity in the task before this one finishes.
        if (!printOnly) {
            ToastUtils.show(this, clearTable ? "买单并清桌成功" : "买单成功");
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three presenters are unsubscribed and dropped.
        summaryPresenter.unsubscribe();
        summaryPresenter = null;
        locationPresenter.unsubscribe();
        locationPresenter = null;
        printDetailPresenter.unsubscribe();
        printDetailPresenter = null;
    }
}
