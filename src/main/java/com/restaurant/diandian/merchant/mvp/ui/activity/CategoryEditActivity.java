/*
 * Screen for adding or editing one item category, with the mode taken from the "isAdd" extra of
 * the launching intent. In edit mode it fills the name, order and enable switch from a serialized
 * category in the "data" extra and shows the delete control. Name and order are changed in
 * separate editor screens started with request codes, and the returned text is written back in
 * onActivityResult. Save validates the fields and then calls either addPresenter or
 * updatePresenter, while delete goes through a confirmation dialog. The three presenters report
 * back through the view callbacks below, which share one loadingDialog field, and each success
 * callback returns RESULT_OK and finishes.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.GetItemCategoryListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.AddPrinterContract;
import com.restaurant.diandian.merchant.mvp.contract2.TableListContract;
import com.restaurant.diandian.merchant.mvp.contract2.TransferPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.CategoryDeletePresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.CategoryUpdatePresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.LoginPresenter;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

public class CategoryEditActivity extends BaseActivity implements View.OnClickListener,
        TransferPresenter.TransferView, TableListContract.TableListView, AddPrinterContract.AddPrinterView {
    /**
     * One progress dialog reference shared by the add, delete and update flows: each show callback
     * overwrites it and each hide callback dismisses it and clears it to null.
     */
    private LoadingDialog loadingDialog;
    private TextView deleteView;
    private RelativeLayout saveLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout orderLayout;
    private TextView nameView;
    private TextView orderView;
    private Switch validSwitch;

    private Toolbar toolbar;
    private TextView titleView;


    private TransferPresenter addPresenter;
    private TableListContract deletePresenter;
    private AddPrinterContract updatePresenter;

    /**
     * Stays null in add mode; it is set from the "data" extra only when isAdd is false, and both
     * the delete and the update paths read its key.
     */
    private GetItemCategoryListResultBean.ResultsEntity category;
    /**
     * Set once in initData; it picks the title, whether delete is visible, and which presenter
     * save() calls.
     */
    private boolean isAdd = false;

    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定删除？");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reachable only in edit mode, because the delete view is hidden when isAdd is
                // true, so category has been loaded by this point.
                deletePresenter.deleteCategory(category.getItemcategorykey());
            }
        }).setNegativeButton("取消", null)
                .create().show();
    }

    /**
     * Checks run in order and stop at the first failure. For example, an empty name is rejected
     * before order is looked at, "0" is rejected, "abc" fails parsing, and "05" parses to 5 and
     * passes.
     */
    private void save() {
        String name = nameView.getText().toString();
        String order = orderView.getText().toString();
        // Uses the same 1/0 convention that initData reads back through getEnable() == 1.
        int enable = validSwitch.isChecked() ? 1 : 0;

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "分类名称不能为空");
            return;
        }

        if (TextUtils.isEmpty(order)) {
            ToastUtils.showToast(this, "分类排序不能为空");
            return;
        }

        // Only zero is refused here; any other value that parses as an int goes on.
        try {
            if (Integer.parseInt(order) == 0) {
                ToastUtils.showToast(this, "分类排序不能为0");
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "分类排序数据格式错误");
            return;
        }

        if (isAdd) {
            // The order is sent as the raw string, not the parsed int, so "05" is passed on
            // unchanged.
            addPresenter.transfer(name, order, enable);
        } else {
            updatePresenter.updateCategory(category.getItemcategorykey(), name, order, enable);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category_edit;
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title);
        deleteView = findViewById(R.id.tv_delete);
        deleteView.setOnClickListener(this);
        saveLayout = findViewById(R.id.layout_save);
        saveLayout.setOnClickListener(this);
        nameLayout = findViewById(R.id.layout_name);
        nameLayout.setOnClickListener(this);
        orderLayout = findViewById(R.id.layout_order);
        orderLayout.setOnClickListener(this);

        nameView = findViewById(R.id.tv_name);
        orderView = findViewById(R.id.tv_order);
        validSwitch = findViewById(R.id.switch_valid);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        // When the flag is absent it defaults to false, so the intent must then carry a "data"
        // category for edit mode.
        isAdd = extras.getBoolean("isAdd", false);
        if (isAdd) {
            titleView.setText("添加分类");
            deleteView.setVisibility(View.GONE);
        } else {
            titleView.setText("编辑分类");
            deleteView.setVisibility(View.VISIBLE);
            // The extra must hold a Serializable ResultsEntity, or the cast throws.
            category = (GetItemCategoryListResultBean.ResultsEntity) extras.getSerializable("data");
            nameView.setText(category.getName());
            // Converted to text because the order field holds a string that save() parses back.
            orderView.setText(String.valueOf(category.getOrderNo()));
            validSwitch.setChecked(category.getEnable() == 1);
        }

        // Each presenter receives this activity as its view, which is why the class implements all
        // three view interfaces.
        deletePresenter = new CategoryDeletePresenterImpl(this);
        addPresenter = new LoginPresenter(this);
        updatePresenter = new CategoryUpdatePresenterImpl(this);

    }

    /**
     * After a successful add, the message is shown and RESULT_OK is returned before closing, so
     * the calling screen reloads its list.
     */
    @Override
    public void showMessage(String info) {
        ToastUtils.showToast(this, info);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Same body as hideDeleting and hideProgress. The isShowing check skips an already closed
     * dialog, and the reset to null lets the next show create a fresh one.
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.showToast(this, errorMsg);
    }

    @Override
    public void showDeletingDialog() {
        // Replaces any earlier reference in loadingDialog; setCanceledOnTouchOutside(false) keeps
        // a touch outside the dialog from closing it while the request runs.
        loadingDialog = LoadingDialog.show(this, "删除中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Returning RESULT_OK is the only signal the caller gets; no category data is put in the
     * result intent.
     */
    @Override
    public void onDeleteSuccess(String info) {
        ToastUtils.showToast(this, info);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void hideDeleting() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showErrorToast(String errorMsg) {
        ToastUtils.showToast(this, errorMsg);
    }

    @Override
    public void onUpdateSuccess(String info) {
        ToastUtils.showToast(this, info);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void showInfoToast(String info) {
        ToastUtils.showToast(this, info);
    }

    @Override
    public void showLoading() {
        loadingDialog = LoadingDialog.show(this, "添加中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showUpdatingDialog() {
        loadingDialog = LoadingDialog.show(this, "修改中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hideProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Starts as an empty string so that a missing result intent still gives text to set.
        String result = "";
        if (data != null) {
            result = data.getStringExtra("info");
        }

        // 100: name editor, 200: order editor
        switch (requestCode) {
            case 100:
                nameView.setText(result);
                break;
            case 200:
                orderView.setText(result);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the name row, the order row, the save row and the delete text all come here,
        // because initViews registers this activity as their listener.
        switch (v.getId()) {
            case R.id.layout_name:
                // Request code 100 sends the edited text back to nameView through
                // onActivityResult.
                editInfo("菜品名称", nameView.getText().toString(), 1, 100);
                break;
            case R.id.layout_save:
                save();
                break;
            case R.id.layout_order:
                // Request code 200 sends the edited text back to orderView; save() then checks it.
                editInfoWithMaxLength("分类排序", orderView.getText().toString(), 2, 200, 3);
                break;
            case R.id.tv_delete:
                showDeleteConfirm();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each presenter is unsubscribed and then dropped. All three are created in initData, so
        // they are non-null by the time the activity is destroyed.
        deletePresenter.unsubscribe();
        deletePresenter = null;

        addPresenter.unsubscribe();
        addPresenter = null;

        updatePresenter.unsubscribe();
        updatePresenter = null;
    }
}
