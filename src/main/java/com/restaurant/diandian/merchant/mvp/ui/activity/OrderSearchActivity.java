/*
 * Runs an order search screen that keeps two order-list fragments in one container and sends the
 * current date range, typed content and, for one of them, an employee key to whichever fragment is
 * visible. Fragments are added once and then hidden or shown, never replaced, and currentFragment
 * records which one is visible so doSearch knows where to send the search. At start the employee
 * list is requested from a presenter; its result fills the employee dialog and runs the first
 * search. The date pickers, type dialog, employee dialog, Enter key and search button all end in
 * doSearch.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.EmployeeListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.EmployeeListPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.EmployeeCheckPresenter;
import com.restaurant.diandian.merchant.mvp.ui.base.BasePrintActivity;
import com.restaurant.diandian.merchant.mvp.ui.fragment.OrderTakeoutFragment;
import com.restaurant.diandian.merchant.mvp.ui.fragment.OrderTotalFragment;
import com.restaurant.diandian.merchant.utils.DateUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;

import java.util.List;

public class OrderSearchActivity extends BasePrintActivity implements View.OnClickListener, EmployeeListPresenter.EmployeeListView {
    private Toolbar toolbar;
    private TextView searchView;
    private TextView startDateView;
    private TextView endDateView;
    private EditText contentEdit;
    private OrderTotalFragment totalFragment;
    private OrderTakeoutFragment takeoutFragment;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;

    /**
     * Index 0 selects the total fragment and index 1 the takeout fragment in showTypeDialog;
     * typeIndex holds the checked entry and starts at 0.
     */
    private String[] typeNames = new String[]{"堂食", "外卖"};
    /**
     * Built in showEmployeeList: entry 0 is the "all" choice and entry i names employees.get(i -
     * 1), so it is always one longer than employees.
     */
    private String[] employeeNames;

    private TextView tvType;
    private int typeIndex;
    private TextView tvEmployee;
    private int employeeIndex;
    private RelativeLayout layoutEmployee;
    private View viewEmployee;

    private ProgressBar progressBar;
    private List<EmployeeListResultBean.EmployeelistEntity> employees;

    private EmployeeListPresenter employeePresenter;
    /**
     * Empty means no employee filter; otherwise it holds the chosen employee's member key. Only
     * totalFragment.search receives it.
     */
    private String searchKeyword = "";

    /**
     * Read in onPrinterConnected: when needsRefresh is true and refreshVisible is true,
     * refreshPosition is passed to totalFragment.confirmBill.
     */
    public boolean needsRefresh;
    public boolean refreshVisible;
    public int refreshPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_search;
    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        searchView = findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);
        startDateView = findViewById(R.id.tv_start_date);
        startDateView.setOnClickListener(this);
        endDateView = findViewById(R.id.tv_end_date);
        endDateView.setOnClickListener(this);
        contentEdit = findViewById(R.id.et_content);
        findViewById(R.id.layout_type).setOnClickListener(this);
        viewEmployee = findViewById(R.id.view_employee);
        layoutEmployee = findViewById(R.id.layout_employee);
        findViewById(R.id.layout_employee).setOnClickListener(this);
        tvType = findViewById(R.id.tv_type);
        tvEmployee = findViewById(R.id.tv_employee);
        progressBar = findViewById(R.id.progressbar);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This activity is passed as the view, so the presenter's results come back through
        // showLoading, hideLoading, showEmployeeList and showError below.
        employeePresenter = new EmployeeCheckPresenter(this);
        fragmentManager = getSupportFragmentManager();
        takeoutFragment = new OrderTakeoutFragment();
        totalFragment = new OrderTotalFragment();
        FragmentTransaction transaction = null;
        // On a fresh start only the total fragment is added, under tag "total"; the takeout
        // fragment is added lazily by switchFragment the first time it is chosen.
        if (savedInstanceState == null) {
            transaction = fragmentManager.beginTransaction().add(R.id.frag_container_order, totalFragment, "total");
        } else {
            // After recreation the fragment manager holds restored fragments, so the fields are
            // pointed at those by tag instead of the new, unattached instances. The takeout
            // fragment may never have been added, hence the fallback to a new one.
            takeoutFragment = (OrderTakeoutFragment) fragmentManager.findFragmentByTag("takeout");
            if (takeoutFragment == null) {
                takeoutFragment = new OrderTakeoutFragment();
            }
            totalFragment = (OrderTotalFragment) fragmentManager.findFragmentByTag("total");
            // The screen always returns to the total view after recreation, matching
            // currentFragment = totalFragment below; typeIndex is also back at 0.
            transaction = fragmentManager.beginTransaction().show(totalFragment);
            if (takeoutFragment.isAdded()) {
                transaction.hide(takeoutFragment);
            }
        }
        transaction.commit();

        // Both ends of the range default to today, so the first search covers a single day.
        final String today = DateUtils.getCurrentDate();
        startDateView.setText(today);
        endDateView.setText(today);
        bindEnterKey();
        currentFragment = totalFragment;
        // The first search is run from showEmployeeList once this list arrives, not here.
        employeePresenter.loadEmployeeList();
    }

    private void bindEnterKey() {
        contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    doSearch();
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                doSearch();
                break;
            case R.id.tv_start_date:
                showDatePicker(startDateView);
                break;
            case R.id.tv_end_date:
                showDatePicker(endDateView);
                break;
            case R.id.layout_type:
                showTypeDialog();
                break;
            case R.id.layout_employee:
                showEmployeeDialog();
                break;
        }
    }

    /**
     * The text must be three dash-separated numbers, year-month-day; empty or differently shaped
     * text opens no picker. A month part of "03" becomes 2 because the dialog counts months from
     * 0.
     */
    private void showDatePicker(final TextView textView) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(textView.getText().toString())) {
            return;
        }
        String[] strings = textView.getText().toString().split("-");
        if (strings.length != 3) {
            return;
        }
        int year = Integer.parseInt(strings[0]);
        int month = Integer.parseInt(strings[1]) - 1;
        int day = Integer.parseInt(strings[2]);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month is turned back to 1-based and each part padded, so the text keeps the
                // same three-part shape the next showDatePicker call parses. Choosing a date
                // searches at once.
                textView.setText(twoDigits(year) + "-" + twoDigits(month + 1) + "-" + twoDigits(dayOfMonth));
                doSearch();
            }
        }, year, month, day
        );
        datePickerDialog.show();
    }

    /**
     * Pads values below 10 with a leading zero: 7 gives "07", 12 stays "12".
     */
    private String twoDigits(int a) {
        if (a < 10) {
            return "0" + a;
        } else {
            return String.valueOf(a);
        }
    }

    private void showTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择订单类型").setSingleChoiceItems(typeNames, typeIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                typeIndex = which;
                tvType.setText(typeNames[typeIndex]);
                dialog.cancel();

                // The cases follow typeNames: 0 shows the total fragment, 1 the takeout fragment.
                if (typeIndex == 0) {
                    showTotalTab();
                } else if (typeIndex == 1) {
                    showTakeoutTab();
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    public void showTotalTab() {
        switchFragment(currentFragment, totalFragment, "total");
        // The employee filter row is shown only with the total fragment, since only its search
        // takes searchKeyword.
        viewEmployee.setVisibility(View.VISIBLE);
        layoutEmployee.setVisibility(View.VISIBLE);
        doSearch();
    }

    public void showTakeoutTab() {
        switchFragment(currentFragment, takeoutFragment, "takeout");
        viewEmployee.setVisibility(View.GONE);
        layoutEmployee.setVisibility(View.GONE);
        // The search is posted rather than called directly, so it runs after the just-committed
        // transaction that may add the takeout fragment has been executed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                doSearch();
            }
        });
    }

    private void showEmployeeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("服务员").setSingleChoiceItems(employeeNames, employeeIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                employeeIndex = which;

                tvEmployee.setText(employeeNames[employeeIndex]);

                // Entry 0 clears the filter; other entries are shifted by one for the "all" entry,
                // so which 2 reads employees.get(1).
                if (which == 0) {
                    searchKeyword = "";
                } else {
                    searchKeyword = employees.get(which - 1).getMemberkey();
                }

                dialog.cancel();
                doSearch();
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Sends the search to the visible fragment: the total fragment gets four arguments including
     * searchKeyword, the takeout fragment three. If currentFragment matches neither, nothing is
     * searched.
     */
    private void doSearch() {
        if (currentFragment == totalFragment) {
            totalFragment.search(startDateView.getText().toString(),
                    endDateView.getText().toString(), contentEdit.getText().toString(), searchKeyword);
        } else if (currentFragment == takeoutFragment) {
            takeoutFragment.search(startDateView.getText().toString(),
                    endDateView.getText().toString(), contentEdit.getText().toString());
        }
    }

    /**
     * Does nothing when to is already current. Otherwise `from` is hidden and `to` is either added
     * under tag, the first time, or shown. currentFragment changes before the commit, so a
     * following doSearch already targets `to`.
     */
    public void switchFragment(Fragment from, Fragment to, String tag) {
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.frag_container_order, to, tag).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showEmployeeList(EmployeeListResultBean resultBean) {
        // Runs the first search with an empty keyword, then builds the dialog names: three
        // employees give a four-entry array with "all" at index 0.
        doSearch();
        employees = resultBean.getEmployeelist();
        employeeNames = new String[employees.size() + 1];
        employeeNames[0] = "全部";
        for (int i = 0; i < employees.size(); i++) {
            employeeNames[i + 1] = employees.get(i).getUsername();
        }
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(this, errorMsg);
    }

    @Override
    public void onPrinterConnected() {
        // Acts only when needsRefresh is set; otherwise a printer connection changes nothing here.
        if (needsRefresh) {
            refreshFragment(refreshVisible, refreshPosition);
        }
    }

    /**
     * Both methods delegate to the inherited connectAndPrint; within this class the refresh itself
     * is done only by onPrinterConnected.
     */
    public void handlePendingOrder() {
        connectAndPrint();
    }

    public void requestRefresh() {
        connectAndPrint();
    }

    /**
     * Only the fromConfirm case acts, confirming the bill at position in the total fragment; false
     * does nothing.
     */
    private void refreshFragment(boolean fromConfirm, int position) {
        if (fromConfirm) {
            totalFragment.confirmBill(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is unsubscribed, then dropped.
        employeePresenter.unsubscribe();
        employeePresenter = null;
    }
}
