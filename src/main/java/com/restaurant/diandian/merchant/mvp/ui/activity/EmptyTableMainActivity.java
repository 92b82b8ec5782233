/*
 * Handles one table from the table list: opening it, locking it or moving on to ordering. initData
 * reads the table, the "haveware" flag and "isOpen" from the intent, sets the title and
 * verification-code text, and computes needChoose once. The open/lock button sets pendingAction to
 * 1. It then locks through the count presenter when the table is open; otherwise it opens through
 * the common presenter, either after the diner-count dialog or directly with "1". The order button
 * sets pendingAction to 2 and either shows the dialog first or goes straight to
 * ChooseMealActivity. The success callbacks of both presenters branch on pendingAction to decide
 * the next screen.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.NumberChoiceAdapter;
import com.restaurant.diandian.merchant.bean.GetEnableTablePosListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.CommonPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.CountPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.CommonPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.PayPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;
import com.restaurant.diandian.merchant.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * CommonView receives the open-table callbacks from tablePresenter, and CountView receives the
 * lock callbacks from lockPresenter.
 */
public class EmptyTableMainActivity extends BaseActivity implements View.OnClickListener, CommonPresenter.CommonView, CountPresenter.CountView {

    private TextView codeText;
    private Button openButton, chooseButton;

    private GetEnableTablePosListResultBean.ResultsEntity tablePos;
    private CommonPresenter tablePresenter;
    private CountPresenter lockPresenter;
    private LoadingDialog loadingDialog;
    /**
     * 1 is the open/lock button and 2 is the order button. The success callbacks use it to decide
     * where to go next.
     */
    private int pendingAction;
    /**
     * isOpen comes from the intent and chooses both the button label and whether that button locks
     * or opens. needChoose is recomputed at the end of initData.
     */
    private boolean isOpen,
            needChoose = true;
    /**
     * The raw "haveware" extra. needsChoice treats "0" and "1" specially, and any other value,
     * including null, leads to showing the dialog.
     */
    private String haveWare;

    private Dialog numberDialog;
    private NumberChoiceAdapter numberAdapter;
    private List<String> numbers = new ArrayList<>();
    /**
     * The chosen diner count as tile text, or null until a numeric tile is tapped.
     */
    private String selectedNumber;

    private void showNumberDialog() {
        // Cleared on each show so a count from an earlier dialog cannot be confirmed by accident.
        selectedNumber = null;
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_num, null);
        MyGridView gv = (MyGridView) dialogView.findViewById(R.id.grid_view);
        numberAdapter = new NumberChoiceAdapter(this, new NumberChoiceAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String num) {
                // The "..." tile swaps the 1-to-15 grid for the 1-to-24 grid and does not change
                // selectedNumber.
                if ("...".equals(num)) {
                    numbers = buildAllNumbers();
                    numberAdapter.setItems(numbers);
                } else {
                    selectedNumber = num;
                }
            }
        });
        numbers = buildNumbers();
        numberAdapter.setItems(numbers);
        gv.setAdapter(numberAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setView(dialogView);
        numberDialog = builder.create();
        // For the order action the skip button is hidden, so ordering requires a count to be
        // confirmed.
        if (pendingAction == 2)
            dialogView.findViewById(R.id.btn_no_choose).setVisibility(View.GONE);
        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissNumberDialog();
            }
        });
        dialogView.findViewById(R.id.btn_no_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissNumberDialog();
                // pendingAction is still 1 or 2 from the button that opened the dialog, so success
                // is routed by that value.
                tablePresenter.loadCommon(tablePos.getTableposkey(), "0"); // 不点餐 就餐人数为0
            }
        });
        dialogView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming without a numeric selection only shows a toast and keeps the dialog
                // open.
                if (TextUtils.isEmpty(selectedNumber)) {
                    ToastUtils.showToast(EmptyTableMainActivity.this, "请选择就餐人数");
                    return;
                }
                dismissNumberDialog();
                tablePresenter.loadCommon(tablePos.getTableposkey(), selectedNumber);
            }
        });
        numberDialog.show();
    }

    private void dismissNumberDialog() {
        // The field is cleared after dismissing, so repeated calls from the close, skip and
        // confirm buttons do nothing.
        if (numberDialog != null && numberDialog.isShowing()) {
            numberDialog.dismiss();
            numberDialog = null;
        }
    }

    /**
     * Produces 16 tiles: "1" through "15" followed by "...".
     */
    private List<String> buildNumbers() {
        List<String> ls = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            ls.add("" + i);
        }
        ls.add("...");
        return ls;
    }

    /**
     * Produces 24 tiles, "1" through "24", with no "..." tile, so this grid cannot be expanded
     * further.
     */
    private List<String> buildAllNumbers() {
        List<String> ls = new ArrayList<>();
        for (int i = 1; i <= 24; i++) {
            ls.add("" + i);
        }
        return ls;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty_table_main;
    }

    @Override
    protected void initViews() {
        openButton = (Button) findViewById(R.id.btn_open_or_clear);
        openButton.setOnClickListener(this);
        chooseButton = (Button) findViewById(R.id.btn_choose);
        chooseButton.setOnClickListener(this);
        codeText = (TextView) findViewById(R.id.btn_code_text);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            tablePos = (GetEnableTablePosListResultBean.ResultsEntity) getIntent().getExtras().getSerializable("data");
            haveWare = getIntent().getStringExtra("haveware");
            isOpen = getIntent().getBooleanExtra("isOpen", false);
        }
        // Without a table entity the method stops here, before the presenters, title, button texts
        // and needChoose are set.
        if (tablePos == null) return;
        // The verification-code line is shown only when the serial number is non-null and its
        // string form is not empty.
        if (tablePos.getSerialno() == null || "".equals(tablePos.getSerialno().toString())) {
            codeText.setVisibility(View.GONE);

        } else {
            codeText.setVisibility(View.VISIBLE);
            codeText.setText("验证码：" + tablePos.getSerialno());
        }
        tablePresenter = new CommonPresenterImpl(this);
        lockPresenter = new PayPresenterImpl(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // When getIsRoom is 0 the title is the table number followed by the table suffix;
        // otherwise it is the table name.
        titleText.setText(tablePos.getIsRoom() == 0 ? (tablePos.getTableNo() + "号桌") : (tablePos.getTableName()));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (isOpen)
            openButton.setText("锁桌");
        else
            openButton.setText("开桌");
        // Without the table-settlement permission code, both action buttons are hidden.
        if (!UserUtils.getPowerCodes().contains("fd_zhuoweijiesuan")) {
            openButton.setVisibility(View.GONE);
            chooseButton.setVisibility(View.GONE);
        }
        needChoose = needsChoice();
    }

    /**
     * true表示弹出选择就餐人数窗口   false表示直接发请求开桌并跳转
     */
    private boolean needsChoice() {
        // Worked cases: haveWare "0" gives false. haveWare "1" with peoples "4" gives false.
        // haveWare "1" with peoples "0" or empty gives true. haveWare "1" with peoples "-2" or
        // "abc" falls through to true, after printing the parse error for "abc". Any other
        // haveWare gives true.
        if (tablePos == null) {
            return true;
        }
        if ("0".equals(haveWare)) {
            return false;
        }
        if ("1".equals(haveWare)) {
            if (TextUtils.isEmpty(tablePos.getPeoples())) {
                return true;
            }
            try {
                int ppl = Integer.parseInt(tablePos.getPeoples());
                if (ppl > 0) {
                    return false;
                }
                if (ppl == 0) {
                    return true;
                }
            } catch (NumberFormatException ne) {
                ne.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose:
                pendingAction = 2;
                // When no count is needed, this goes straight to ordering without any open
                // request.
                if (needChoose) {
                    showNumberDialog();
                } else {
                    Bundle bd = new Bundle();
                    bd.putSerializable("data", tablePos);
                    openActivity(ChooseMealActivity.class, bd);
                }
                break;
            case R.id.btn_open_or_clear:
                pendingAction = 1;
                // An open table is locked through the count presenter. A closed table is opened,
                // either after the count dialog or directly with a diner count of "1".
                if (isOpen) {
                    lockPresenter.loadCount(tablePos.getTableposkey());

                } else {
                    if (needChoose) {
                        showNumberDialog();
                    } else {
                        tablePresenter.loadCommon(tablePos.getTableposkey(), "1");
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tablePresenter.unsubscribe();
        tablePresenter = null;
    }

    @Override
    public void showCommonLoading() {
        // The open request shows "opening" text, and the lock request further down shows "locking"
        // text. Both use the shared loadingDialog field, which both hide methods clear.
        loadingDialog = LoadingDialog.show(this, "正在开桌", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showCountLoading() {
        loadingDialog = LoadingDialog.show(this, "锁桌中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hideCommonLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showCommonMessage(String msg) {
        ToastUtils.showToast(this, msg);
        // On success, the open/lock action goes back to MainActivity, clearing the activities
        // above it, and the order action moves on to ordering.
        if (pendingAction == 1) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (pendingAction == 2) {
            Bundle bd = new Bundle();
            bd.putSerializable("data", tablePos);
            openActivity(ChooseMealActivity.class, bd);
        }
    }

    @Override
    public void showCommonError(String message) {

        ToastUtils.showToast(this, message);
    }

    @Override
    public void hideCountLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showCountMessage(String msg) {
        ToastUtils.showToast(this, msg);
        // loadCount is called only right after pendingAction is set to 1, so a lock success leads
        // back to MainActivity with the activities above it cleared.
        if (pendingAction == 1) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (pendingAction == 2) {
            Bundle bd = new Bundle();
            bd.putSerializable("data", tablePos);
            openActivity(ChooseMealActivity.class, bd);
        }
    }

    @Override
    public void showCountError(String message) {
        ToastUtils.showToast(this, message);
    }
}
