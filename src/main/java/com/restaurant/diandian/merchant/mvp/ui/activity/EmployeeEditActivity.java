/*
 * Adds a new employee or edits an existing one, and can also delete the employee or reset their
 * password. initData reads "isAdd" from the intent, and in edit mode also reads the employee from
 * "data". It then fills the views, builds the floor selection through refreshFloors and creates
 * three presenters. Row clicks open the post list (request 200) or the area list (request 300),
 * show the delete or reset confirmation, or validate and send the save request. onActivityResult
 * writes the chosen name, post or floors back into the fields that save reads. All three
 * presenters report through their own view callbacks but share the single loadingDialog field.
 * Save and delete success both return RESULT_OK so the caller can refresh.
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
import com.restaurant.diandian.merchant.bean.FloorBean;
import com.restaurant.diandian.merchant.bean.FloorReturnBean;
import com.restaurant.diandian.merchant.bean.GetEmployeeListResultBean;
import com.restaurant.diandian.merchant.bean.GetFloorListResultBean;
import com.restaurant.diandian.merchant.bean.GetPostListResultBean;
import com.restaurant.diandian.merchant.bean.SavEmpRequestBean;
import com.restaurant.diandian.merchant.mvp.contract2.QueryPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.SaveEmployeeContract;
import com.restaurant.diandian.merchant.mvp.contract2.StatusPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.EmployeePresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ItemDetailPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.QueryPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Three view roles are served: StatusView receives the password-reset callbacks, SaveEmployeeView
 * receives the save callbacks, and QueryView receives the delete callbacks from
 * QueryPresenterImpl.
 */
public class EmployeeEditActivity extends BaseActivity implements View.OnClickListener, StatusPresenter.StatusView, QueryPresenter.QueryView, SaveEmployeeContract.SaveEmployeeView {
    private Toolbar toolbar;
    private TextView titleView, postView;
    private ImageView deleteView;
    private RelativeLayout saveLayout, resetPwdLayout, nameLayout, postLayout, codeLayout;
    private TextView nameView, codeText, areaView;
    private Switch validSwitch;
    private View codeDivider, resetDivider;

    private LoadingDialog loadingDialog;
    /**
     * Stays false until initData reads "isAdd". It then selects the title, which rows are hidden,
     * the "add" or "edit" save mode and the save loading text.
     */
    private boolean addMode = false;

    private StatusPresenter resetPwdPresenter;
    private SaveEmployeeContract savePresenter;
    private QueryPresenter deletePresenter;

    private GetPostListResultBean.ResultEntity post;
    /**
     * This is the value save sends as postkey. In edit mode it is seeded from the employee, and it
     * is replaced whenever a post is picked. In add mode it stays 0 until a post is chosen, but
     * save refuses an empty post text, so a save cannot be sent without a pick.
     */
    private int postKey;
    private GetEmployeeListResultBean.ResultEntity employee;

    /**
     * Comma-joined floor ids sent as floorids, such as "1,2". It stays "" when no floor is known
     * or selected. areaData holds the same selection and is passed to the area list.
     */
    private String floorIds = "";
    private FloorBean areaData = new FloorBean();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_employee_edit;
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        deleteView = (ImageView) findViewById(R.id.iv_delete);
        deleteView.setOnClickListener(this);
        saveLayout = (RelativeLayout) findViewById(R.id.layout_save);
        saveLayout.setOnClickListener(this);
        nameLayout = (RelativeLayout) findViewById(R.id.layout_name);
        nameLayout.setOnClickListener(this);
        postLayout = (RelativeLayout) findViewById(R.id.layout_post);
        postLayout.setOnClickListener(this);
        resetPwdLayout = (RelativeLayout) findViewById(R.id.layout_reset_pwd);
        resetPwdLayout.setOnClickListener(this);
        codeLayout = (RelativeLayout) findViewById(R.id.layout_code);
        nameView = (TextView) findViewById(R.id.tv_name);
        codeText = (TextView) findViewById(R.id.tv_code);
        postView = (TextView) findViewById(R.id.tv_post);
        codeDivider = findViewById(R.id.view_code);
        resetDivider = findViewById(R.id.view_reset);
        validSwitch = (Switch) findViewById(R.id.switch_valid);
        findViewById(R.id.layout_area).setOnClickListener(this);
        areaView = (TextView) findViewById(R.id.tv_area);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both launchers in EmployeeManagerActivity put "isAdd", so the extras exist on those
        // paths.
        Bundle bd = getIntent().getExtras();
        addMode = bd.getBoolean("isAdd", false);
        if (addMode) {
            titleView.setText("添加员工");
            deleteView.setVisibility(View.GONE);
            resetPwdLayout.setVisibility(View.GONE);
            resetDivider.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
            codeDivider.setVisibility(View.GONE);
        } else {
            titleView.setText("编辑员工");
            deleteView.setVisibility(View.VISIBLE);
            resetPwdLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
            codeDivider.setVisibility(View.VISIBLE);
            resetDivider.setVisibility(View.VISIBLE);
            employee = (GetEmployeeListResultBean.ResultEntity) bd.getSerializable("data");
            if (employee != null) {
                nameView.setText(employee.getName());
                codeText.setText(employee.getCode());
                postView.setText(employee.getPostName());
                // Only an enable value of 1 checks the switch; any other value leaves it off.
                validSwitch.setChecked(employee.getEnable() == 1 ? true : false);
                postKey = employee.getPostkey();
            }
            // Floors are filled only in edit mode. In add mode floorIds stays "" and areaData
            // stays empty until the area list returns a selection.
            refreshFloors();
        }
        resetPwdPresenter = new ItemDetailPresenterImpl(this);
        savePresenter = new EmployeePresenterImpl(this);
        deletePresenter = new QueryPresenterImpl(this);

        // Without this permission code the screen is read-only for name, post and status. Delete
        // and save are hidden, the name and post rows stop responding and the switch is disabled.
        if (!UserUtils.getPowerCodes().contains("fd_yuangongguanli")) {
            deleteView.setVisibility(View.GONE);
            saveLayout.setVisibility(View.GONE);
            nameLayout.setClickable(false);
            postLayout.setClickable(false);
            validSwitch.setEnabled(false);

        }
    }

    /**
     * 根据员工所属楼层填充区域名称、楼层id及区域选择数据
     */
    private void refreshFloors() {
        // With no employee or no floor list, floorIds, areaView and areaData keep their defaults.
        if (employee == null) return;
        if (employee.getFloors() == null) return;
        // For floors (1,"A") and (3,"C"), the loop builds "A,C," and "1,3,". After the trailing
        // comma is trimmed, areaView shows "A,C", floorIds becomes "1,3" and areaData gets two
        // entities.
        StringBuilder sb = new StringBuilder(), ids = new StringBuilder();
        List<FloorBean.Entity> entities = new ArrayList<>();
        for (GetEmployeeListResultBean.ResultEntity.FloorsEntity e : employee.getFloors()) {
            sb.append(e.getFloorname());
            sb.append(",");
            ids.append(e.getFloorid());
            ids.append(",");
            FloorBean.Entity ent = new FloorBean.Entity();
            ent.setFloorid(e.getFloorid());
            ent.setFloorname(e.getFloorname());
            entities.add(ent);
        }
        // An empty floor list leaves both builders empty, so nothing is trimmed and floorIds
        // becomes "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
        }
        areaView.setText(sb.toString());
        floorIds = ids.toString();
        areaData.setFloors(entities);


    }

    /**
     * Only reachable in edit mode, because the reset row is hidden in add mode. The key comes from
     * the employee read in initData, and the request is sent only on the positive button.
     */
    private void showResetPwdConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否确认将密码重置为：123456？");
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetPwdPresenter.resetPassword(employee.getMemberkey());
            }
        }).setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same pattern as the reset dialog. The delete icon is hidden in add mode and without the
     * permission, so employee comes from the edit-mode extras.
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要删除？");
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePresenter.deleteEmployee(employee.getMemberkey());
            }
        }).setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void showStatusLoading() {
        // Each of the three loading callbacks overwrites the same loadingDialog field, and each
        // hide method dismisses whichever dialog is current.
        loadingDialog = LoadingDialog.show(this, "重置密码中", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hideStatusLoading() {
        // Setting the field to null after dismissing makes a repeated hide call do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showStatusError(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void showSuccess(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetPwdPresenter.unsubscribe();
        resetPwdPresenter = null;
        savePresenter.unsubscribe();
        savePresenter = null;
        deletePresenter.unsubscribe();
        deletePresenter = null;
    }

    @Override
    public void showSaveEmployeeLoading() {
        loadingDialog = LoadingDialog.show(this, addMode ? "添加中" : "编辑中", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hideSaveEmployeeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showSaveEmployeeError(String msg) {
        ToastUtils.showToast(this, msg);
    }

    /**
     * Returning RESULT_OK makes EmployeeManagerActivity reload its list before this screen closes.
     */
    @Override
    public void onSaveSuccess(String msg) {
        ToastUtils.showToast(this, msg);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void showLoading() {
        // The loading and error callbacks from here down belong to the delete presenter.
        loadingDialog = LoadingDialog.show(this, "删除中", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(this, message);
    }

    /**
     * Success callback for delete. It returns RESULT_OK and closes, so the list screen reloads.
     */
    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        // intent stays null for actions that open no child screen. Only the post and area rows
        // reach startActivityForResult, with request codes 200 and 300.
        Intent intent = null;
        int requestCode = 0;
        switch (v.getId()) {
            case R.id.iv_delete:
                showDeleteConfirm();
                break;
            case R.id.layout_name:
                // onActivityResult expects the edited name back under request code 100, in the
                // "info" extra.
                editInfo("员工名称", nameView.getText().toString(), 1, 100);
                break;
            case R.id.layout_save:
                save();
                break;
            case R.id.layout_post:
                intent = new Intent();
                intent.setClass(this, PostListActivity.class);
                requestCode = 200;
                break;
            case R.id.layout_reset_pwd:
                showResetPwdConfirm();
                break;
            case R.id.layout_area:
                intent = new Intent();
                intent.setClass(this, AreaListActivity.class);
                // Multiple choice is allowed, and the current areaData is passed in so the list
                // receives the existing selection.
                intent.putExtra("isSingleChoice", false);
                intent.putExtra("data", areaData);
                requestCode = 300;
                break;
        }
        if (intent != null)
            startActivityForResult(intent, requestCode);
    }

    /**
     * 注意做好校验 员工名称 职位
     */
    private void save() {
        // The switch maps to the strings "1" (checked) and "0" (unchecked), the same encoding
        // initData reads from getEnable.
        String name = nameView.getText().toString(), post = postView.getText().toString(),
                enable = validSwitch.isChecked() ? "1" : "0";
        // Name and post are validated from the displayed texts. A blank one shows a toast and
        // sends no request.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "员工姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(post)) {
            ToastUtils.showToast(this, "员工职位不能为空");
            return;
        }
        SavEmpRequestBean requestBean = new SavEmpRequestBean();
        requestBean.setEmpname(name);
        requestBean.setEnable(enable);
        requestBean.setFloorids(floorIds);
        requestBean.setPostkey(postKey + "");
        requestBean.setToken(UserUtils.getCurrentUser().getToken());
        // Add mode sends no memberkey. Edit mode adds the employee's key so the same request bean
        // updates that record.
        if (addMode) {
            requestBean.setEmpmode("add");
        } else {
            requestBean.setEmpmode("edit");
            if (employee != null)
                requestBean.setMemberkey(employee.getMemberkey() + "");
        }
        savePresenter.saveEmployee(requestBean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled picker, leaves every field unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                nameView.setText(data.getStringExtra("info"));
            } else if (requestCode == 200) {
                // A picked post replaces both the displayed name and postKey, so the next save
                // sends the new key.
                post = (GetPostListResultBean.ResultEntity) data.getSerializableExtra("post");
                postView.setText(post.getPostName());
                postKey = post.getPostkey();
            } else if (requestCode == 300) {
                // Same join as refreshFloors, applied to the list returned by the area list. For
                // example, a returned list of floor ids 2 and 5 gives floorIds "2,5". areaData is
                // rebuilt from the returned bean so a later open of the area list receives this
                // selection.
                if (data != null && data.getExtras() != null) {
                    FloorReturnBean b = (FloorReturnBean) data.getExtras().getSerializable("area");
                    if (b != null) {
                        StringBuilder sb = new StringBuilder(), ids = new StringBuilder();
                        for (GetFloorListResultBean.ResultsEntity e : b.getList()) {
                            sb.append(e.getFloorname());
                            sb.append(",");
                            ids.append(e.getFloorid());
                            ids.append(",");
                        }
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        if (ids.length() > 0) {
                            ids.deleteCharAt(ids.length() - 1);
                        }
                        floorIds = ids.toString();
                        areaView.setText(sb.toString());
                        areaData = ToastUtils.toFloorBean(b);
                    }
                }
            }
        }
    }
}
