/*
 * Shows a shop's stored details, lets the merchant change the text fields and the shop image, and
 * sends the result to the server. initData fills the screen from the "data" and "waremoney" intent
 * extras. Each row click opens an editor with its own request code, and onActivityResult writes
 * the returned "info" text into the matching TextView. Camera and gallery picks set picPath and
 * picName. save either submits the text straight away or first compresses the image into
 * cachePath, uploads it through imageUploadPresenter, and continues in showUploadResult, which
 * calls submitShopInfo with the server's image value. Both presenters report back through the view
 * callbacks, which share the single loadingDialog field.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.EditShopInfoRequestBean;
import com.restaurant.diandian.merchant.bean.GetShopInfoResultBean;
import com.restaurant.diandian.merchant.bean.UploadpResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.EditShopInfoContract;
import com.restaurant.diandian.merchant.mvp.contract2.UploadPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.EditShopInfoPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.UploadPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.FileUriUtils;
import com.restaurant.diandian.merchant.utils.FileUtils;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.PermissionUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 商家信息
 */
public class MerchantInfoActivity extends BaseActivity implements View.OnClickListener, UploadPresenter.UploadView, EditShopInfoContract.EditShopInfoView {
    private Toolbar toolbar;
    private ImageView ivAccountTitle;
    private RelativeLayout layoutIcon;
    private ImageView ivIcon;
    private RelativeLayout layoutShopName;
    private TextView tvShopName;
    private RelativeLayout layoutShopCode;
    private TextView tvShopCode;
    private RelativeLayout layoutShopAddress;
    private TextView tvShopAddress;
    private RelativeLayout layoutContactName;
    private TextView tvContactName;
    private RelativeLayout layoutContactPhone;
    private TextView tvContactPhone;
    private RelativeLayout layoutBankNum;
    private TextView tvBankNum;
    private RelativeLayout layoutWareMoney;
    private TextView tvWareMoney;
    private RelativeLayout layoutShopType;
    private TextView tvShopType;
    private RelativeLayout layoutOpenAccountBank;
    private TextView tvOpenAccountBank;
    private RelativeLayout layoutBankRealName;
    private TextView tvBankRealName;
    private RelativeLayout layoutSave;
    /**
     * Full file path of the image picked for the shop icon. It is set by handleCameraResult or
     * handleGalleryResult and read by save when compressing.
     */
    private String picPath;
    /**
     * Bare file name of the picked image, for example "a.jpg". It stays null until a camera or
     * gallery result arrives, and save uses that emptiness to decide whether an upload is needed.
     */
    private String picName;
    /**
     * Name given to the next photo before the camera starts, so handleCameraResult can find the
     * file again.
     */
    private String cameraPicName;
    /**
     * Set in initData to a directory path that ends with "/", so "cachePath + picName" in save and
     * submitShopInfo forms a full path without adding a separator.
     */
    private String cachePath;
    private UploadPresenter imageUploadPresenter;
    private EditShopInfoContract editShopPresenter;
    private LoadingDialog loadingDialog;
    private String[] typeNames = new String[]{"普通餐饮", "快餐"};
    private int selectedType = 0;


    /**
     * Writes a downsampled JPEG copy of picPath into cachePath under fileName, which save() then
     * uploads. Nothing is written unless external storage is mounted. Any failure is only printed;
     * save() then stops before uploading.
     */
    private void saveCompressedImage(String fileName, String picPath) {
        Bitmap compareImg = null;
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            try {
                File targetFileDir = new File(cachePath);
                if (!targetFileDir.exists()) {
                    targetFileDir.mkdirs();
                }
                File targetFile = new File(cachePath + "/" + fileName);
                // The target file is created before decoding. If decoding or writing then fails,
                // an empty file is left behind, and save's length check rejects it.
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                }
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                // A sample size of 4 decodes every fourth pixel in each direction. A 4000x3000
                // photo comes out as 1000x750, about one sixteenth of the pixels.
                newOpts.inSampleSize = 4;
                // decodeFile returns null for a file it cannot decode. The compress call below
                // then throws into the catch.
                compareImg = BitmapFactory.decodeFile(picPath, newOpts);
                FileOutputStream fos = new FileOutputStream(cachePath + "/" + fileName);
                // JPEG quality is on a 0 to 100 scale, so 20 trades much detail for a small
                // upload.
                compareImg.compress(Bitmap.CompressFormat.JPEG, 20, fos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The camera wrote to the EXTRA_OUTPUT path built in openCamera, so the file is found again
     * from cameraPicName instead of from data. picName takes that name only once a photo exists.
     */
    private void handleCameraResult(Intent data) {
        picName = cameraPicName;
        // Must produce the same path openCamera passed as EXTRA_OUTPUT: the external files dir,
        // then "/DianDianMerchant/Camera/", then the name chosen before launch.
        picPath = getExternalFilesDir(null) + "/DianDianMerchant/Camera/" + picName;
        String imgSrc = "file:///" + picPath;
        loadIcon(imgSrc);
    }

    private void loadIcon(String imgSrc) {
        LogUtils.logDebug("MerchantInfoActivity", "url--->>" + imgSrc);
        Glide.with(this).load(imgSrc).centerCrop().crossFade().into(ivIcon);
    }

    private void handleGalleryResult(Intent data) {
        if (data != null) {
            try {
                // The returned content Uri is turned into a file path so it can later be decoded
                // from disk by saveCompressedImage.
                picPath = FileUtils.getPath(
                        this, data.getData());
                // Keeps the text after the last "/". "/storage/emulated/0/DCIM/a.jpg" gives
                // "a.jpg", and a path with no "/" gives the whole string, since lastIndexOf
                // returns -1.
                picName = picPath.
                        substring(picPath.lastIndexOf("/") + 1, picPath.length());
                String imgSrc = "file:///" + picPath;
                loadIcon(imgSrc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shop record from the launching intent. It is read again at submit time for the shop type
     * key, so it must stay set from initData on.
     */
    private GetShopInfoResultBean shopInfo;

    /**
     * Builds the edit request from the TextViews' current text, so any value changed in
     * onActivityResult is what gets sent. headimg is null when no new image was picked, and the
     * server image reference from the upload result otherwise.
     */
    private void submitShopInfo(String headimg) {
        EditShopInfoRequestBean editShopInfoRequestBean = new EditShopInfoRequestBean();
        editShopInfoRequestBean.setToken(UserUtils.getCurrentUser().getToken());
        editShopInfoRequestBean.setName(tvShopName.getText().toString());
        editShopInfoRequestBean.setDetailAddr(tvShopAddress.getText().toString());
        editShopInfoRequestBean.setContact(tvContactName.getText().toString());
        editShopInfoRequestBean.setPhone(tvContactPhone.getText().toString());
        editShopInfoRequestBean.setBankNo(tvBankNum.getText().toString());
        editShopInfoRequestBean.setBankRealName(tvBankRealName.getText().toString());
        editShopInfoRequestBean.setOpenAccountBank(tvOpenAccountBank.getText().toString());
        editShopInfoRequestBean.setWaremoney(tvWareMoney.getText().toString());
        editShopInfoRequestBean.setHeadimg(headimg);
        // The shop type comes from shopInfo's key, not from tvShopType. The type row has no click
        // handler, so it only displays the value; appending "" turns the key into a String.
        editShopInfoRequestBean.setShopType(shopInfo.getShopTypeKey() + "");
        // The edit presenter also receives the cached image path built from cachePath and picName.
        editShopPresenter.editShopInfo(cachePath + picName, editShopInfoRequestBean);
    }

    /**
     * 选择拍照或从相册选择的Dialog
     */
    private void showPickDialog() {
        final CharSequence[] items = new CharSequence[]{"拍照", "从相册中选择", "取消"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择图片来源");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                // When a permission check returns false, this tap opens nothing.
                // onRequestPermissionsResult handles codes 9999 and 9998 and opens the camera or
                // gallery once the permission is granted.
                if (pos == 0 && PermissionUtils.checkCameraPermission(MerchantInfoActivity.this)) {
                    openCamera();
                } else if (pos == 1 && PermissionUtils.checkStoragePermission(MerchantInfoActivity.this)) {
                    openGallery();
                } else if (pos == 2) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * 从相册选择图片
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 9998 sends the pick back to handleGalleryResult through onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "请选择图片来源"),
                9998);
    }

    /**
     * 打开相机拍照
     */
    private void openCamera() {
        // The name is fixed before launching, because the camera returns no path and
        // handleCameraResult rebuilds it from cameraPicName.
        cameraPicName = ToastUtils.generateFileName() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String status = Environment.getExternalStorageState();
        // When external storage is not mounted the camera is not started at all, and cameraPicName
        // holds a name that is never used.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            String storageDir = getExternalFilesDir(null) + "/DianDianMerchant/Camera";
            File dir = new File(storageDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String cameraFileName = dir + File.separator + cameraPicName;
            // The camera writes the full-size photo to this file instead of returning it in the
            // result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getUriForFile(this, new File(cameraFileName)));
            // Request code 9999 routes the result to handleCameraResult.
            startActivityForResult(intent, 9999);
        }
    }

    /**
     * Two paths. With no picked image the text fields are submitted at once with a null headimg.
     * Otherwise the image is compressed into cachePath, checked, and uploaded, and submission
     * continues later in showUploadResult.
     */
    private void save() {
        if (TextUtils.isEmpty(picName)) {
            submitShopInfo(null);
        } else {
            saveCompressedImage(picName, picPath);
            File cachedFile = new File(cachePath + picName);
            // A missing or zero-length file means the compression step failed (for example, a file
            // decodeFile could not read). The user is asked to pick again and nothing is uploaded.
            if (!cachedFile.exists() || cachedFile.length() == 0) {
                ToastUtils.showToast(this, "图片处理失败，请重新选择图片");
                return;
            }
            imageUploadPresenter.uploadImage(cachePath + picName);
        }
    }

    @Override
    public void showSubmitLoading() {
        // Shown for the shop-info submit step, while showLoading covers the upload step. Both
        // write the single loadingDialog field, and either dismiss callback clears it.
        loadingDialog = LoadingDialog.show(this, "提交中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ivAccountTitle = (ImageView) findViewById(R.id.iv_account_title);
        ivAccountTitle.setOnClickListener(this);
        layoutIcon = (RelativeLayout) findViewById(R.id.layout_icon);
        layoutIcon.setOnClickListener(this);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        layoutSave = (RelativeLayout) findViewById(R.id.layout_save);
        layoutSave.setOnClickListener(this);
        layoutShopName = (RelativeLayout) findViewById(R.id.layout_shop_name);
        layoutShopName.setOnClickListener(this);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        layoutShopCode = (RelativeLayout) findViewById(R.id.layout_shop_code);
        layoutShopCode.setOnClickListener(this);
        tvShopCode = (TextView) findViewById(R.id.tv_shop_code);
        layoutShopAddress = (RelativeLayout) findViewById(R.id.layout_shop_address);
        layoutShopAddress.setOnClickListener(this);
        tvShopAddress = (TextView) findViewById(R.id.tv_shop_address);
        layoutContactName = (RelativeLayout) findViewById(R.id.layout_contact_name);
        layoutContactName.setOnClickListener(this);
        tvContactName = (TextView) findViewById(R.id.tv_contact_name);
        layoutContactPhone = (RelativeLayout) findViewById(R.id.layout_contact_phone);
        layoutContactPhone.setOnClickListener(this);
        tvContactPhone = (TextView) findViewById(R.id.tv_contact_phone);
        layoutBankNum = (RelativeLayout) findViewById(R.id.layout_bank_num);
        layoutBankNum.setOnClickListener(this);
        tvBankNum = (TextView) findViewById(R.id.tv_bank_num);
        layoutWareMoney = (RelativeLayout) findViewById(R.id.layout_ware_money);
        layoutWareMoney.setOnClickListener(this);
        tvWareMoney = (TextView) findViewById(R.id.tv_ware_money);
        // Unlike the other rows, the shop type row gets no click listener, so it cannot be edited
        // here.
        layoutShopType = (RelativeLayout) findViewById(R.id.layout_shop_type);
        tvShopType = (TextView) findViewById(R.id.tv_shop_type);
        layoutOpenAccountBank = (RelativeLayout) findViewById(R.id.layout_open_account_bank);
        layoutOpenAccountBank.setOnClickListener(this);
        tvOpenAccountBank = (TextView) findViewById(R.id.tv_open_account_bank);
        layoutBankRealName = (RelativeLayout) findViewById(R.id.layout_bank_real_name);
        layoutBankRealName.setOnClickListener(this);
        tvBankRealName = (TextView) findViewById(R.id.tv_bank_real_name);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        editShopPresenter = new EditShopInfoPresenterImpl(this);
        imageUploadPresenter = new UploadPresenterImpl(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both extras are read without null checks. The launching activity must supply a
        // Parcelable under "data" and, for the tableware fee row, a string under "waremoney", or
        // getExtras and the shopInfo calls below throw.
        shopInfo = getIntent().getExtras().getParcelable("data");
        String waremoney = getIntent().getExtras().getString("waremoney");
        loadIcon(ToastUtils.getImageUrl(shopInfo.getIcon()));
        tvShopName.setText(shopInfo.getName());
        tvShopCode.setText(shopInfo.getShopcode());
        tvShopAddress.setText(shopInfo.getDetailaddr());
        tvContactName.setText(shopInfo.getContact());
        tvContactPhone.setText(shopInfo.getPhone());
        tvBankNum.setText(shopInfo.getBankno());
        tvShopType.setText(shopInfo.getShoptype());
        tvOpenAccountBank.setText(shopInfo.getOpenaccountbank());
        tvBankRealName.setText(shopInfo.getBankrealname());
        tvWareMoney.setText(waremoney);

        cachePath = getExternalFilesDir(null) + "/DianDianMerchant/Camera/Cache/";
        // Without the "fd_cantingshezhi" power code the save row is hidden. The fields can still
        // be edited on screen, but save cannot be reached.
        if (!UserUtils.getPowerCodes().contains("fd_cantingshezhi")) {
            layoutSave.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_info;
    }

    @Override
    public void showUploadResult(UploadpResultBean result) {
        // Second half of the image flow started in save: the image value returned by the upload
        // becomes the headimg of the edit request.
        submitShopInfo(result.getImg());
    }

    @Override
    public void onEditSuccess(String msg) {
        ToastUtils.showToast(this, msg);
        // The screen closes only after the server reports success. On error it stays open with the
        // edited values still shown.
        finish();
    }

    @Override
    public void dismissSubmitLoading() {
        // Same guard as hideLoading: it dismisses only a dialog that is still showing, then clears
        // the field so a later show starts fresh.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onEditError(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so a cancelled edit keeps the old text, and a cancelled
        // photo leaves picName and picPath as they were.
        if (resultCode == RESULT_OK) {
            TextView tvIndex;
            String info = "";
            if (data != null) {
                // "info" is the extra ModifyInfoActivity.save puts in its result. A null intent
                // leaves info as "".
                info = data.getStringExtra("info");
            }
            // Codes 100 to 900 match the codes passed to editInfo and editPrice in onClick. For
            // example, tapping the contact phone row sends 500, and the returned text lands in
            // tvContactPhone.
            switch (requestCode) {
                case 100:
                    tvIndex = tvShopName;
                    tvIndex.setText(info);
                    break;
                case 200:
                    tvIndex = tvShopCode;
                    tvIndex.setText(info);
                    break;
                case 300:
                    tvIndex = tvShopAddress;
                    tvIndex.setText(info);
                    break;
                case 400:
                    tvIndex = tvContactName;
                    tvIndex.setText(info);
                    break;
                case 500:
                    tvIndex = tvContactPhone;
                    tvIndex.setText(info);
                    break;
                case 600:
                    tvIndex = tvBankNum;
                    tvIndex.setText(info);
                    break;
                case 700:
                    tvIndex = tvOpenAccountBank;
                    tvIndex.setText(info);
                    break;
                case 800:
                    tvIndex = tvBankRealName;
                    tvIndex.setText(info);
                    break;
                case 900:
                    tvIndex = tvWareMoney;
                    tvIndex.setText(info);
                    break;
                // With EXTRA_OUTPUT set, the result intent can be null, which is why
                // handleCameraResult rebuilds the path instead of reading data.
                case 9999:// 调用相机拍照
                    handleCameraResult(data);
                    break;
                case 9998: // 调用相册图片
                    handleGalleryResult(data);
                    break;
            }
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_account_title:
                openActivity(AccountInfoActivity.class);
                break;
            case R.id.layout_icon:
                showPickDialog();
                break;
            case R.id.layout_save:
                save();
                break;
            case R.id.layout_shop_name:
                // The last argument of each editInfo call is the request code that
                // onActivityResult uses to choose the TextView for the returned text.
                editInfo("餐厅名称", tvShopName.getText().toString(), 1, 100);
                break;
            case R.id.layout_shop_code:
                editInfo("餐厅编码", tvShopCode.getText().toString(), 2, 200);
                break;
            case R.id.layout_shop_address:
                editInfo("餐厅地址", tvShopAddress.getText().toString(), 1, 300);
                break;
            case R.id.layout_contact_name:
                editInfo("联系人", tvContactName.getText().toString(), 1, 400);
                break;
            case R.id.layout_contact_phone:
                editInfo("联系电话", tvContactPhone.getText().toString(), 2, 500);
                break;
            case R.id.layout_bank_num:
                editInfo("清算账号", tvBankNum.getText().toString(), 2, 600);
                break;
            case R.id.layout_open_account_bank:
                editInfo("开户银行", tvOpenAccountBank.getText().toString(), 1, 700);
                break;
            case R.id.layout_bank_real_name:
                editInfo("开户人姓名", tvBankRealName.getText().toString(), 1, 800);
                break;
            case R.id.layout_ware_money:
                // Number input with the decimal flag, so the fee can contain a decimal point.
                editPrice("餐具费", tvWareMoney.getText().toString(), InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, 900);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters were created in initData, and they are released here after the activity
        // is destroyed.
        editShopPresenter.detach();
        editShopPresenter = null;
        imageUploadPresenter.unsubscribe();
        imageUploadPresenter = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 9998:
                // An interrupted permission request delivers an empty grantResults array, which is
                // treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    new AlertDialog.Builder(this).setMessage("读取手机存储权限被拒绝，请手动开启权限")
                            .setPositiveButton("确定", null)
                            .create().show();
                }
                break;
            case 9999:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    new AlertDialog.Builder(this).setMessage("拍照权限被拒绝，请手动开启拍照权限")
                            .setPositiveButton("确定", null)
                            .create().show();
                }
                break;
        }
    }

    @Override
    public void showLoading() {
        // Shown for the upload step started in save. The submit step that follows uses
        // showSubmitLoading instead.
        loadingDialog = LoadingDialog.show(this, "上传图片中", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }
}
