/*
 * Shows a shop's income summary for a period: the total, the order count, and the online, offline,
 * exception and discount amounts. The period is either a preset range ending today (today only,
 * from DateUtils.getWeekStart, or from DateUtils.getMonthStart) or custom start and end dates
 * picked by hand. The shared state is the type code plus the two date labels. Any change calls
 * loadData, which passes all three to the presenter, and the presenter replies through the
 * ShopIncomeView callbacks. Tapping an amount row opens OrderListShopActivity with a status code
 * and the current dates, and the right menu opens a web page that carries the user's token. In
 * onDestroy the presenter is unsubscribed and released.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.GetShopIncomeResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.ShopIncomePresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ShopIncomePresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.DateUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

public class ShowShopIncomeActivity extends BaseActivity implements View.OnClickListener,
    ShopIncomePresenter.ShopIncomeView {

    private Toolbar toolbar;
    private TextView typeView;
    private TextView startDateView;
    private TextView endDateView;
    private TextView incomeView;
    private TextView orderNumView;
    private TextView onlineView;
    private TextView offlineView;
    private TextView exceptionView;
    private TextView discountView;
    private LinearLayout chooseTypeLayout;

    private ShopIncomePresenter presenter;

    /**
     * The last entry is a cancel choice, not a period. showTypeDialog maps indices 0 to 2 to type
     * codes 1 to 3 and only closes the dialog for index 3.
     */
    private String[] types = new String[]{"今天", "本周", "本月", "取消"};
    /**
     * Period code sent to the presenter: 0 after a manual date pick, and 1, 2 or 3 after choosing
     * the first, second or third preset.
     */
    private int type;

    private LoadingDialog loadingDialog;

    @Override protected int getLayoutId() {
        return R.layout.activity_show_shop_income;
    }

    @Override protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        typeView = (TextView) findViewById(R.id.tv_type);
        incomeView = (TextView) findViewById(R.id.tv_income);
        orderNumView = (TextView) findViewById(R.id.tv_order_num);
        onlineView = (TextView) findViewById(R.id.tv_income_online);
        offlineView = (TextView) findViewById(R.id.tv_income_offline);
        exceptionView = (TextView) findViewById(R.id.tv_income_exception);
        discountView = (TextView) findViewById(R.id.tv_income_discount);
        startDateView = (TextView) findViewById(R.id.tv_start_date);
        startDateView.setOnClickListener(this);
        endDateView = (TextView) findViewById(R.id.tv_end_date);
        endDateView.setOnClickListener(this);
        chooseTypeLayout = (LinearLayout) findViewById(R.id.layout_choose_type);
        chooseTypeLayout.setOnClickListener(this);
        findViewById(R.id.layout_on_line).setOnClickListener(this);
        findViewById(R.id.layout_off_line).setOnClickListener(this);
        findViewById(R.id.layout_exception).setOnClickListener(this);
        findViewById(R.id.layout_discount).setOnClickListener(this);
        findViewById(R.id.layout_menu_right).setOnClickListener(this);
    }

    @Override protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        String currentDate = DateUtils.getCurrentDate();
        startDateView.setText(currentDate);
        endDateView.setText(currentDate);
        // Code 1 matches the first preset, because both dates were just set to today.
        type = 1;
        presenter = new ShopIncomePresenterImpl(this);
        loadData();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_date:
                showDatePicker(startDateView);
                break;
            case R.id.tv_end_date:
                showDatePicker(endDateView);
                break;
            // Each amount row opens the order list with its own status code: online 2, offline 1,
            // exception 0 and discount 4.
            case R.id.layout_on_line:
                openOrderList(2);
                break;
            case R.id.layout_off_line:
                openOrderList(1);
                break;
            case R.id.layout_exception:
                openOrderList(0);
                break;
            case R.id.layout_discount:
                openOrderList(4);
                break;
            case R.id.layout_choose_type:
                showTypeDialog();
                break;
            case R.id.layout_menu_right:
                Bundle bundle = new Bundle();
                // The token of the stored current user is appended as a query parameter;
                // getCurrentUser() is dereferenced directly, so a user must be stored.
                String url = "https://app.merchant-portal.example/wap/yingyefenxi.shtml?isapp=1" +
                    "&token=" + UserUtils.getCurrentUser().getToken();
                bundle.putString("url", url);
                openActivity(WebViewActivity.class, bundle);
                break;
        }
    }

    /**
     * Passes the dates as shown now, so the order list covers the same range as the summary.
     */
    private void openOrderList(int status) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", status);
        bundle.putString("startDate", startDateView.getText().toString());
        bundle.putString("endDate", endDateView.getText().toString());
        openActivity(OrderListShopActivity.class, bundle);
    }

    /**
     * Parses the label the same way as the other date screens. A manual pick sets type to 0 and
     * relabels the type view, so the request is sent as a custom range and not as the earlier
     * preset.
     */
    private void showDatePicker(final TextView v) {
        if (v == null) return;
        String data = v.getText().toString();
        if (TextUtils.isEmpty(data)) return;
        String[] strings = v.getText().toString().split("-");
        if (strings.length != 3) return;
        int year = Integer.parseInt(strings[0]);
        int month = Integer.parseInt(strings[1]);
        int day = Integer.parseInt(strings[2]);
        // Months are zero-based in the picker, so the parsed month is passed minus one and
        // onDateSet adds it back.
        DatePickerDialog dialog = new DatePickerDialog(this,
            new DatePickerDialog.OnDateSetListener() {
                @Override public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
                    // Zero-padded yyyy-MM-dd keeps the label parseable by this method the next
                    // time it is tapped.
                    v.setText(twoDigits(year) + "-" + twoDigits((monthOfYear + 1)) + "-" +
                        twoDigits((dayOfMonth)));
                    type = 0;
                    typeView.setText("时间");
                    loadData();
                }
            }, year, month - 1, day);
        dialog.show();
    }

    /**
     * 5 becomes "05"; values of 10 and above are unchanged.
     */
    private String  twoDigits(int value) {
        if(value < 10) {
            return "0" + value;
        } else {
            return String.valueOf(value);
        }
    }

    private void showTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择类型");
        builder.setItems(types, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // the last entry only closes the dialog
                if (which == 3) {
                    dialog.dismiss();
                    return;
                }
                // Every preset ends today. The week and month starts are formatted as yyyy-MM-dd
                // so that showDatePicker can parse them later.
                if (which == 0) {
                    type = 1;
                    startDateView.setText(DateUtils.getCurrentDate());
                    endDateView.setText(DateUtils.getCurrentDate());
                } else if (which == 1) {
                    type = 2;
                    startDateView.setText(DateUtils.getWeekStart("yyyy-MM-dd"));
                    endDateView.setText(DateUtils.getCurrentDate());
                } else if (which == 2) {
                    type = 3;
                    startDateView.setText(DateUtils.getMonthStart("yyyy-MM-dd"));
                    endDateView.setText(DateUtils.getCurrentDate());
                }
                // Only indices 0 to 2 reach this line, so the label is always a period name.
                typeView.setText(types[which]);
                loadData();
            }
        });
        builder.show();
    }

    /**
     * The type and both dates are read when the call is made, so callers set them first.
     */
    private void loadData() {
        presenter.loadShopIncomeReport(type, startDateView.getText().toString(), endDateView.getText()
            .toString());
    }

    /**
     * The dialog ignores outside taps. Its reference is kept so that hideLoading can dismiss it.
     */
    @Override public void showLoading() {
        loadingDialog = LoadingDialog.show(this, "加载中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Amounts go through ToastUtils.formatAmount, and the bill count is shown as a plain integer.
     */
    @Override public void showShopIncomeReport(GetShopIncomeResultBean bean) {
        incomeView.setText(ToastUtils.formatAmount(bean.getAmount()));
        orderNumView.setText(String.valueOf(bean.getBillNum()));
        onlineView.setText(ToastUtils.formatAmount(bean.getOnLineAmount()));
        offlineView.setText(ToastUtils.formatAmount(bean.getLineAmount()));
        exceptionView.setText(ToastUtils.formatAmount(bean.getExceptionAmount()));
        discountView.setText(ToastUtils.formatAmount(bean.getDiscountAmount()));
    }

    /**
     * The previous figures stay on screen; only a toast is shown.
     */
    @Override public void showError(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override public void hideLoading() {
        // The null and showing checks make a repeated call harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is unsubscribed before its reference is dropped.
        presenter.unsubscribe();
        presenter = null;
    }
}
