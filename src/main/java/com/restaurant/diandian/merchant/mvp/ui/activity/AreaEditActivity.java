/*
 * Adds or edits one floor area (name, order number, service charge and a visible switch) and can
 * delete it. initData decides the mode from the "isAdd" extra and, when editing, fills the fields
 * from the serialized "data" entry. Tapping a field row opens a per-field editor. Its request code
 * (100, 200 or 300) routes the returned "info" text back into that field in onActivityResult. Save
 * and delete go through two presenters that share one loading dialog field. On success each
 * toasts, sets RESULT_OK and finishes.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.GetFloorListResultBean;
import com.restaurant.diandian.merchant.bean.SaveFloorRequestBean;
import com.restaurant.diandian.merchant.mvp.presenter.impl.FloorDeletePresenter;
import com.restaurant.diandian.merchant.mvp.contract2.SaveFloorPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.PasswordContract;
import com.restaurant.diandian.merchant.mvp.presenter.impl.SaveFloorPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

public class AreaEditActivity extends BaseActivity implements View.OnClickListener, SaveFloorPresenter.SaveFloorView, PasswordContract.PasswordView {

    private Toolbar toolbar;
    private TextView titleView;
    private ImageView deleteIcon;

    private RelativeLayout saveLayout;
    private RelativeLayout nameLayout;
    private TextView nameView;
    private RelativeLayout codeLayout;
    private TextView codeView;
    private RelativeLayout serviceChargeLayout;
    private TextView serviceChargeView;

    private Switch validSwitch;

    private SaveFloorPresenter floorPresenter;
    private PasswordContract deletePresenter;
    /**
     * The area being edited. It is set only in edit mode, and save and delete send its floor id.
     */
    private GetFloorListResultBean.ResultsEntity floor;
    /**
     * False unless the launching intent sets isAdd. It decides the title, whether the delete icon
     * shows, the dialog text and whether save sends a floor id.
     */
    private boolean isAdd = false;

    /**
     * One dialog serves both saving and deleting. Each show replaces this reference, and the hide
     * methods dismiss it and null it.
     */
    private LoadingDialog loadingDialog;

    /**
     * The delete icon that leads here is shown only in edit mode, where floor is read from the
     * extras.
     */
    private void confirmDelete(){
        AlertDialog.Builder builder = new AlertDialog.Builder(AreaEditActivity.this);
        builder.setMessage("确认要删除？");
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               // The delete request is sent only after the user taps confirm.
               deletePresenter.deleteFloor(floor.getFloorid());
            }
        }).setNegativeButton("取消", null)
                .create().show();
    }
    @Override
    public void onDeleted(String msg) {
        ToastUtils.show(AreaEditActivity.this, msg);
        // -1 is Activity.RESULT_OK. The caller gets an empty intent, so it learns only that the
        // list changed.
        setResult(-1, new Intent());
        finish();
    }

    private void save() {
        String name = nameView.getText().toString();
        String code = codeView.getText().toString();
        String serviceCharge = serviceChargeView.getText().toString();
        // The switch maps to state "1" when on and "0" when off, the same values initData reads
        // back.
        String visible = validSwitch.isChecked() ? "1" : "0";

        // Fields are checked in the order name, code, service charge, and only the first empty one
        // is reported.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(AreaEditActivity.this, "区域名称不能为空");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(AreaEditActivity.this, "区域序号不能为空");
            return;
        }

        if (TextUtils.isEmpty(serviceCharge)) {
            ToastUtils.show(AreaEditActivity.this, "服务费不能为空");
            return;
        }

        SaveFloorRequestBean requestBean = new SaveFloorRequestBean();
        requestBean.setFfuwu(serviceCharge);
        requestBean.setFloorname(name);
        requestBean.setOrderno(code);
        requestBean.setState(visible);
        requestBean.setToken(UserUtils.getCurrentUser().getToken());
        // Only edit mode sends the floor id; an add request leaves it unset.
        if (!isAdd) {
            requestBean.setFloorid(floor.getFloorid());
        }

        floorPresenter.saveFloor(requestBean);
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);

        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        deleteIcon.setOnClickListener(AreaEditActivity.this);

        saveLayout = (RelativeLayout) findViewById(R.id.layout_save);
        saveLayout.setOnClickListener(AreaEditActivity.this);
        nameLayout = (RelativeLayout) findViewById(R.id.layout_name);
        nameLayout.setOnClickListener(AreaEditActivity.this);
        serviceChargeLayout = (RelativeLayout) findViewById(R.id.layout_service_charge);
        serviceChargeLayout.setOnClickListener(AreaEditActivity.this);
        codeLayout = (RelativeLayout) findViewById(R.id.layout_code);
        codeLayout.setOnClickListener(AreaEditActivity.this);
        nameView = (TextView) findViewById(R.id.tv_name);
        codeView = (TextView) findViewById(R.id.tv_code);
        serviceChargeView = (TextView) findViewById(R.id.tv_service_charge);
        validSwitch = (Switch) findViewById(R.id.switch_valid);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Without extras, isAdd stays false, so the screen opens in edit mode with empty fields
        // and a null floor.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isAdd = bundle.getBoolean("isAdd", false);
        }

        if (isAdd) {
            titleView.setText("添加区域");
            deleteIcon.setVisibility(View.GONE);
        } else {
            titleView.setText("编辑区域");
            deleteIcon.setVisibility(View.VISIBLE);
            if (bundle != null) {
                floor = (GetFloorListResultBean.ResultsEntity) bundle.getSerializable("data");
                // If the "data" extra is missing, the fields stay empty and floor stays null.
                if (floor != null) {
                    //为编辑状态，读取已有数据
                    nameView.setText(floor.getFloorname());
                    codeView.setText(floor.getOrderno());
                    serviceChargeView.setText(floor.getFfuwu());
                    validSwitch.setChecked("1".equals(floor.getState()));
                }
            }
        }
        // The presenters are created last, after the views. onDestroy assumes both exist.
        floorPresenter = new SaveFloorPresenterImpl(this);
        deletePresenter= new FloorDeletePresenter(this);

    }

    @Override
    public void hideSaving() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    @Override
    public void showSaveError(String msg) {
        ToastUtils.show(AreaEditActivity.this, msg);
    }

    @Override
    public void showLoading() {
        // The dialog text follows the mode, and touches outside the dialog do not close it.
        loadingDialog = LoadingDialog.show(AreaEditActivity.this, isAdd ? "添加中" : "编辑中", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onSaved(String msg) {
        ToastUtils.show(AreaEditActivity.this, msg);
        setResult(-1, new Intent());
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
    public void showDeleteError(String msg) {
        ToastUtils.show(AreaEditActivity.this, msg);
    }

    @Override
    public void showDeleting() {
        loadingDialog = LoadingDialog.show(AreaEditActivity.this, "删除中", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_edit;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        TextView textView = null;
        switch (requestCode) {
            case 100:
                //区域名称
                textView = nameView;
                break;
            case 200:
                //区域序号
                textView = codeView;
                break;
            case 300:
                //服务费
                textView = serviceChargeView;
                break;
            default:
                return;
        }
        String info = data.getStringExtra("info");
        textView.setText(info);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                confirmDelete();
                break;
            case R.id.layout_save:
                save();
                break;
            case R.id.layout_name:
                // Each row passes its title, current text, keyboard type and a request code that
                // onActivityResult maps back to the same field. The name accepts any text, and the
                // code accepts only digits.
                editInfo("区域名称", nameView.getText().toString(), InputType.TYPE_CLASS_TEXT, 100);
                break;
            case R.id.layout_code:
                editInfo("区域序号", codeView.getText().toString(), InputType.TYPE_CLASS_NUMBER, 200);
                break;
            case R.id.layout_service_charge:
                // Service charge uses editPrice with a decimal number keyboard, so values such as
                // "5.5" can be entered.
                editPrice("服务费", serviceChargeView.getText().toString(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 300);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests from both presenters are cancelled before their references are dropped.
        floorPresenter.unsubscribe();
        floorPresenter = null;
        deletePresenter.unsubscribe();
        deletePresenter = null;
    }


}
