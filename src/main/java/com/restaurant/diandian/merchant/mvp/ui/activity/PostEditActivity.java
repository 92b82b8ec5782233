/*
 * Adds a new staff position or edits an existing one, depending on the isAdd extra. In edit mode,
 * the position passed in the data extra fills the name, code, enabled switch and the working list
 * of power codes; in add mode, the delete icon and code row are hidden. The power picker loads the
 * available powers once through the power presenter, caches them, and shows a multi-choice dialog
 * that edits powerCodes in place. save() checks the name and the power list, joins the codes with
 * semicolons, and sends them to the add or edit presenter, while delete goes through a
 * confirmation dialog. The presenters share one loadingDialog field, and each success callback
 * returns RESULT_OK and finishes.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.GetPostListResultBean;
import com.restaurant.diandian.merchant.bean.GetPowerResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.OperationPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.PowerPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.PrintContract;
import com.restaurant.diandian.merchant.mvp.contract2.TableDetailContract;
import com.restaurant.diandian.merchant.mvp.presenter.impl.DeletePostPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.EditPostPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.LoadDataPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.PowerPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：职位添加或编辑界面
 */

public class PostEditActivity extends BaseActivity implements View.OnClickListener, PowerPresenter.PowerView,
        OperationPresenter.OperationView, TableDetailContract.TableDetailView, PrintContract.PrintView {
    private Toolbar toolbar;
    private TextView titleText;
    private ImageView deleteIcon;
    private Switch validSwitch;
    private RelativeLayout nameLayout;
    private RelativeLayout saveLayout;
    private RelativeLayout powerLayout;
    private RelativeLayout codeLayout;
    private View codeDivider;
    private TextView nameText;
    private TextView codeText;
    private OperationPresenter addPresenter;
    private TableDetailContract deletePresenter;
    private PrintContract editPresenter;
    private PowerPresenter powerPresenter;
    /**
     * Power codes currently chosen for this position. The list is seeded from the edited position,
     * changed by the picker dialog, and joined into the string sent on save.
     */
    private List<String> powerCodes;
    /**
     * Shared by every loading state (add, edit, delete, power load). Each show method replaces the
     * reference, and each dismiss method closes whichever dialog it holds.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set only in edit mode and null in add mode; edit and delete take its key.
     */
    private GetPostListResultBean.ResultEntity postEntity;
    private boolean isAdd = false;
    /**
     * Cached power list, null until the first load. After that, the power row reopens the dialog
     * from it without another request.
     */
    private GetPowerResultBean powerResult;

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tv_title);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        deleteIcon.setOnClickListener(this);
        saveLayout = (RelativeLayout) findViewById(R.id.layout_save);
        saveLayout.setOnClickListener(this);
        nameLayout = (RelativeLayout) findViewById(R.id.layout_name);
        nameLayout.setOnClickListener(this);
        powerLayout = (RelativeLayout) findViewById(R.id.layout_power);
        powerLayout.setOnClickListener(this);
        codeLayout = (RelativeLayout) findViewById(R.id.layout_code);
        nameText = (TextView) findViewById(R.id.tv_name);
        codeText = (TextView) findViewById(R.id.tv_code);
        codeDivider = findViewById(R.id.view_code);
        validSwitch = (Switch) findViewById(R.id.switch_valid);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        powerCodes = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // getExtras() must return a bundle, since it is dereferenced at once; both launches in
        // PostManagerActivity put isAdd.
        isAdd = bundle.getBoolean("isAdd", false);
        if (isAdd) {
            // 添加职位
            titleText.setText("添加职位");
            deleteIcon.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
            codeDivider.setVisibility(View.GONE);
        } else {
            titleText.setText("编辑职位");
            deleteIcon.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
            codeDivider.setVisibility(View.VISIBLE);
            // In edit mode, the data extra must hold a ResultEntity. Its listPostPower entries
            // supply the starting power codes below.
            postEntity = (GetPostListResultBean.ResultEntity) bundle.getSerializable("data");
            nameText.setText(postEntity.getPostName());
            codeText.setText(postEntity.getPostCode());
            // Any enable value other than 1 shows the switch off.
            if (postEntity.getEnable() == 1) {
                // 启用状态
                validSwitch.setChecked(true);
            } else {
                validSwitch.setChecked(false);
            }
            List<GetPostListResultBean.ResultEntity.ListPostPowerEntity> items = postEntity.getListPostPower();
            for (GetPostListResultBean.ResultEntity.ListPostPowerEntity entity : items) {
                powerCodes.add(entity.getPowerCode());
            }
        }
        addPresenter = new LoadDataPresenterImpl(this);
        editPresenter = new EditPostPresenterImpl(this);
        deletePresenter = new DeletePostPresenterImpl(this);
        powerPresenter = new PowerPresenterImpl(this);
        // Users without the fd_yuangongguanli power code get a read-only form: no delete or save,
        // and the name row and switch are disabled. The power row stays clickable, so the picker
        // still opens, but its changes cannot be saved.
        if (!UserUtils.getPowerCodes().contains("fd_yuangongguanli")) {
            deleteIcon.setVisibility(View.GONE);
            saveLayout.setVisibility(View.GONE);
            nameLayout.setClickable(false);
            validSwitch.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // 删除
                confirmDelete();
                break;
            case R.id.layout_save: // 保存
                save();
                break;
            case R.id.layout_name:
                // 编辑职位名称
                editInfo("职位名称", nameText.getText().toString(), 1, 100);
                break;
            case R.id.layout_power:
                // 编辑功能权限
                if (powerResult == null) {
                    powerPresenter.loadPower();
                } else {
                    showPowerDialog(powerResult);
                }
                break;
        }
    }

    @Override
    public void showLoading() {
        // Overwrites loadingDialog. Any of the dismiss methods below closes it, since they all act
        // on the same field.
        loadingDialog = LoadingDialog.show(this, "添加中", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showEditLoading() {
        loadingDialog = LoadingDialog.show(this, "编辑中", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismissAddLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each presenter is unsubscribed before its reference is dropped. All four are created in
        // initData, which must have run first.
        addPresenter.unsubscribe();
        addPresenter = null;
        editPresenter.unsubscribe();
        editPresenter = null;
        deletePresenter.unsubscribe();
        deletePresenter = null;
        powerPresenter.unsubscribe();
        powerPresenter = null;
    }

    /**
     * Builds parallel arrays from the loaded powers: codes for lookup by index, labels made of the
     * name plus " : " plus the introduction, and a checked flag when powerCodes already holds that
     * code. For example, with powerCodes [A] and powers A and B, A starts checked and B unchecked.
     */
    private void showPowerDialog(GetPowerResultBean result) {
        List<GetPowerResultBean.ResultEntity> items = result.getResult();
        int count = items.size();
        final String[] codes = new String[count];
        String[] names = new String[count];
        boolean[] isChecks = new boolean[count];
        for (int i = 0; i < count; i++) {
            codes[i] = items.get(i).getPowerCode();
            names[i] = items.get(i).getPowerName() + " : " + items.get(i).getIntroduce();
            if (powerCodes.contains(items.get(i).getPowerCode())) {
                isChecks[i] = true;
            } else {
                isChecks[i] = false;
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("选择功能权限")
                .setMultiChoiceItems(names, isChecks, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Each toggle edits powerCodes at once, so the choices stand however the
                        // dialog is closed, and the OK button has nothing left to do. codes[which]
                        // is a String, so remove takes the object overload and drops its first
                        // match, not an index.
                        if (isChecked) {
                            powerCodes.add(codes[which]);
                        } else {
                            powerCodes.remove(codes[which]);
                        }
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.show();
    }

    @Override
    public void showPower(GetPowerResultBean getPowerResultBean) {
        // Caches the list before showing it, so later taps skip the load.
        powerResult = getPowerResultBean;
        showPowerDialog(getPowerResultBean);
    }

    @Override
    public void onAddSuccess(String msg) {
        ToastUtils.show(this, msg);
        // RESULT_OK makes PostManagerActivity reload its list. The empty Intent carries no data.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showDeleteLoading() {
        loadingDialog = LoadingDialog.show(this, "删除中", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDeleteSuccess(String msg) {
        // 删除成功
        ToastUtils.show(this, msg);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showPowerError(String error) {
        ToastUtils.show(this, error);
    }

    @Override
    public void onEditSuccess(String msg) {
        ToastUtils.show(this, msg);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void showLoadError(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showPowerLoading() {
        loadingDialog = LoadingDialog.show(this, "加载中", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showGetPowerError(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void dismissPowerLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*-----------------------------------
         * 返回结果：
         * info : 编辑的项目
         */
        if (resultCode == RESULT_OK) {
            // Any RESULT_OK result, whatever its request code, replaces the name with the info
            // extra read from data.
            nameText.setText(data.getStringExtra("info"));
        }
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要删除？");
        // The dialog cannot be cancelled, so only the buttons close it. The negative button has no
        // listener and just closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // postEntity is set here because the delete icon is hidden in add mode.
                deletePresenter.deletePost(postEntity.getPostkey());
            }
        }).setNegativeButton("取消", null).create().show();
    }

    private void save() {
        String nameStr = nameText.getText().toString();
        // Status is 1 when the switch is on and 0 when it is off.
        int status = 0;
        if (validSwitch.isChecked()) {
            status = 1;
        }
        // Checking stops at the first failure, an empty name before an empty power list, and no
        // request is sent in either case.
        if (TextUtils.isEmpty(nameStr)) {
            ToastUtils.show(this, "职位名称不能为空");
        } else if (powerCodes.isEmpty()) {
            ToastUtils.show(this, "功能权限不能为空");
        } else {
            // 校验通过，拼接权限码
            StringBuilder builder = new StringBuilder();
            for (String code : powerCodes) {
                builder.append(code).append(";");
            }
            // Removes the trailing separator. powerCodes is non-empty here, so at least one
            // separator exists; for example, [a, b] builds "a;b;" and becomes "a;b".
            builder.deleteCharAt(builder.length() - 1);
            String power = builder.toString();
            LogUtils.logDebug("PostEditActivity", "powerCodeStr---->>" + power);
            // Add sends the name, status and power string; edit also sends the existing position's
            // key.
            if (isAdd) {
                addPresenter.runOperation(nameStr, status, power);
            } else {
                editPresenter.editPost(postEntity.getPostkey(), nameStr, status, power);
            }
        }
    }
}
