/*
 * Lets a merchant add a new menu item or edit an existing one. initData fills the form from the
 * launching Intent. Tapping a row opens an editor whose result onActivityResult writes back by
 * request code, and the throttled save button pushes everything through the presenters. A new
 * picture goes from camera or gallery to the system crop in cropDir, then to a compressed copy in
 * cacheDir, then to upload, and the returned image path is saved with the item; picking a
 * same-name picture skips the upload. fileName, capturedPath and imageUrl carry the image state
 * between these asynchronous steps, and one loadingDialog field backs the save, upload and delete
 * progress dialogs.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.ItemCategorySelectAdapter;
import com.restaurant.diandian.merchant.adapter.SpecAdapter;
import com.restaurant.diandian.merchant.bean.GetItemCategoryListResultBean;
import com.restaurant.diandian.merchant.bean.GetItemListResultBean;
import com.restaurant.diandian.merchant.bean.SaveItemRequestBean;
import com.restaurant.diandian.merchant.bean.SpecBean;
import com.restaurant.diandian.merchant.bean.UploadpResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.FloorContract;
import com.restaurant.diandian.merchant.mvp.contract2.MapDataPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.SaveItemPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.UploadPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ItemDeletePresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.SameNamePicPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.SaveItemPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.UploadPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.FileUriUtils;
import com.restaurant.diandian.merchant.utils.FileUtils;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.PermissionUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LGNineGrideView;
import com.restaurant.diandian.merchant.view.LoadingDialog;
import com.restaurant.diandian.merchant.view.MyGridView;
import com.restaurant.diandian.merchant.view.MyListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Acts as the view for four presenters: same-name picture lookup (MapDataView), item save, image
 * upload and item delete (FloorView). Each presenter reports back through the callbacks near the
 * end of the class.
 */
public class FoodEditActivity extends BaseActivity implements View.OnClickListener,
        MapDataPresenter.MapDataView, SaveItemPresenter.SaveItemView, UploadPresenter.UploadView, FloorContract.FloorView {


    private TextView tvDelete;
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvDisPrice;
    private TextView tvIntroduce;


    private RelativeLayout iconLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout priceLayout;
    private RelativeLayout disPriceLayout;
    private RelativeLayout introduceLayout;
    private RelativeLayout saveLayout;
    private MyGridView gridView;
    private Switch switchSale;
    private Switch switchWeight;
    private EditText etUnit;
    private EditText etMinNum;
    private RelativeLayout addSpecLayout;

    /**
     * Latest selection map reported by categoryAdapter. Only its values are sent, joined as
     * category keys; null until the adapter first reports a change.
     */
    private Map<Integer, Integer> selectedCategories;

    private ItemCategorySelectAdapter categoryAdapter;

    private SaveItemPresenter saveItemPresenter;
    private GetItemCategoryListResultBean category;

    private GetItemListResultBean.ResultsEntity food;

    private AlertDialog imageSourceDialog;

    /**
     * Read from the "isAdd" extra. When true, food stays null, the delete button is hidden and no
     * item key is sent on save.
     */
    private boolean isAddMode = false;
    private Toolbar toolbar;

    /**
     * fileName is the bare name of the picked or captured image, reused for the crop output and
     * the cache copy. A non-empty value makes save() upload a new image. capturedPath is the full
     * path of the source image before cropping.
     */
    private String fileName, capturedPath;

    /**
     * Both are built in initData with a trailing slash; set there, before any image action can
     * run.
     */
    private String cacheDir, cropDir;

    /**
     * Assigned only when the image dialog opens with a non-empty name, which is also the only time
     * the lookup that fills it through showMapData is started.
     */
    private LGNineGrideView nineGrid = null;
    private UploadPresenter uploadPresenter;

    /**
     * Thumb path of a same-name picture chosen in the grid, stored as returned by the server and
     * sent unchanged when no local image is pending.
     */
    private String imageUrl;

    /**
     * Shared by showSaveItemLoading, showDeleteProgress and showLoading. Each hide method
     * dismisses it only if it is showing and then clears the field.
     */
    private LoadingDialog loadingDialog;

    private MyListView specListView;
    private SpecAdapter specAdapter;
    /**
     * Current specifications shown by specAdapter. Empty means the item is saved with isStandard
     * "0"; otherwise the whole list goes out as JSON.
     */
    private List<SpecBean> specList;
    /**
     * Index of the spec opened for editing, read back when request 1003 returns.
     */
    private int selectedSpecIndex;
    private FloorContract itemDeletePresenter;
    private MapDataPresenter samePicPresenter;
    private TextView tvTitle;

    /**
     * Sends uri to the system crop activity, which writes a 752x592 JPEG to cropDir/fileName. The
     * target directory and an empty file are created first so the crop app has somewhere to write.
     * requestCode is 1000 for camera shots and 1001 for gallery picks, and both end in loadImage
     * of the cropped file.
     */
    private void cropImage(Uri uri, int requestCode) {
        try {
            File dirFile = new File(cropDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File imageFile = new File(cropDir + "/" + fileName);
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            Intent intent = new Intent("com.android.camera.action.CROP"); // 打开系统自带的裁剪图片的intent
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            FileUriUtils.getUriForFile(FoodEditActivity.this, new File(capturedPath));
            intent.setDataAndType(uri, "image/*");
            // 下面这个crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 752);// 裁剪框比例
            intent.putExtra("aspectY", 592);
            intent.putExtra("outputX", 752);// 输出图片大小
            intent.putExtra("outputY", 592);
            // With return-data false the cropped image is not returned in the result Intent; it is
            // only written to the "output" file below.
            intent.putExtra("return-data", false);
            intent.putExtra("scale", true);
            intent.putExtra("output", Uri.fromFile(imageFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);// 去除人脸识别
            // 开启一个带有返回值的Activity
            startActivityForResult(intent, requestCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only runs when external storage is mounted; otherwise nothing is written and save() stops
     * before uploading. Quality 20 keeps the upload small at the cost of detail.
     */
    private void saveBitmap(String name, String path) {
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            try {
                File dirFiles = new File(cacheDir);
                if (!dirFiles.exists()) {
                    dirFiles.mkdirs();
                }
                File file = new File(cacheDir + "/" + name);
                if (!file.exists()) {
                    file.createNewFile();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // Decodes at full resolution (sample size 1) from the cropped file, then
                // re-encodes it as JPEG into cacheDir under the same name.
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                // 保存
                FileOutputStream stream = new FileOutputStream(cacheDir + "/" + name);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadImage(String url) {
        LogUtils.logDebug("FoodEditActivity", "url--->>" + url);
        Glide.with(this).load(url).centerCrop().crossFade().into(ivIcon);
    }

    /**
     * Validates the form and sends one SaveItemRequestBean. thumb is either the uploaded image
     * path or imageUrl. A missing name, price, unit or category shows a toast and returns without
     * saving; an empty introduction is allowed.
     */
    private void saveItem(String thumb) {
        // Sale switch on maps to state "1" and off to "2". The weight switch maps to selebyunit
        // "1" or "0".
        String state = switchSale.isChecked() ? "1" : "2";
        String selebyunit = switchWeight.isChecked() ? "1" : "0";

        String name = tvName.getText().toString();
        String introduce = tvIntroduce.getText().toString();
        // The main price row feeds discountPrice and the second price row feeds agioPrice.
        String discountPrice = tvPrice.getText().toString();
        String agioPrice = tvDisPrice.getText().toString();
        String unit = etUnit.getText().toString();
        String minnum = etMinNum.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(FoodEditActivity.this, "菜品名称不能为空");
            return;
        }

        if (TextUtils.isEmpty(discountPrice)) {
            ToastUtils.showToast(FoodEditActivity.this, "菜品价格不能为空");
            return;
        }

        if (TextUtils.isEmpty(unit)) {
            ToastUtils.showToast(FoodEditActivity.this, "商品单位不能为空");
            return;
        }

        if (TextUtils.isEmpty(introduce)) {
            introduce = "";
        }

        if (selectedCategories == null || selectedCategories.isEmpty()) {
            ToastUtils.showToast(FoodEditActivity.this, "归属分类不能为空");
            return;
        }

        // Joins the selected category keys with commas. For example, values 12 and 7 give "12,7",
        // in the map's iteration order. The check above guarantees at least one entry, so removing
        // the trailing comma is always possible.
        StringBuilder categoryKeyBuilder = new StringBuilder();

        for (Map.Entry<Integer, Integer> entry : selectedCategories.entrySet()) {
            categoryKeyBuilder.append(entry.getValue()).append(",");
        }

        categoryKeyBuilder.deleteCharAt(categoryKeyBuilder.length() - 1);

        String categoryKeys = categoryKeyBuilder.toString();

        SaveItemRequestBean bean = new SaveItemRequestBean();
        bean.setToken(UserUtils.getCurrentUser().getToken());
        bean.setDiscountPrice(discountPrice);
        bean.setIntroduce(introduce);
        bean.setItemcategorykey(categoryKeys);
        bean.setName(name);
        bean.setAgioprice(agioPrice);
        bean.setState(state);
        bean.setUnit(unit);
        bean.setSelebyunit(selebyunit);
        bean.setImgurl(thumb);
        bean.setMinnum(minnum);

        if (specList.size() == 0) {
            bean.setIsStandard("0");
        } else {
            bean.setIsStandard("1");
            bean.setGuiges(new Gson().toJson(specList));
        }

        // Only edits carry the existing item key; without it the request describes a new item.
        if (!isAddMode) {
            bean.setItemkey(food.getItemkey() + "");
        }

        saveItemPresenter.saveItem(bean);
    }

    /**
     * 初始化列表
     */
    private void initSpecList() {
        // Tapping a spec opens SpecEditActivity prefilled with its name and price. The result
        // comes back as request 1003 and is applied to the row at selectedSpecIndex.
        specAdapter = new SpecAdapter(FoodEditActivity.this, new SpecAdapter.OnSpecClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedSpecIndex = position;

                Intent intent = new Intent();
                intent.setClass(FoodEditActivity.this, SpecEditActivity.class);
                intent.putExtra("isAdd", false);

                intent.putExtra("name", specList.get(position).getStandard());
                intent.putExtra("price", specList.get(position).getSprice());

                startActivityForResult(intent, 1003);
            }
        });

        specList = new ArrayList<>();

        SpecBean bean;

        // In edit mode, items flagged with isStandard 1 start with their stored specs, including
        // each standardkey.
        if (food != null && food.getIsStandard() == 1) {
            for (GetItemListResultBean.ResultsEntity.ItemStandardsEntity standard : food.getItemStandards()) {
                bean = new SpecBean();
                bean.setStandard(standard.getStandardname());
                bean.setSprice(standard.getSprice());
                bean.setStandardkey(standard.getStandardkey());
                specList.add(bean);
            }
        }

        specListView.setAdapter(specAdapter);
        specAdapter.setItems(specList);
    }

    /**
     * Non-cancelable confirm dialog. Only the positive button starts the delete, and the outcome
     * arrives through showDeleteProgress and onDeleteSuccess.
     */
    private void showDeleteConfirm() {
        final AlertDialog dialog = new AlertDialog.Builder(FoodEditActivity.this)
                .setMessage("确定删除？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        itemDeletePresenter.deleteItem(food.getItemkey());
                    }
                }).setNegativeButton("取消", null).create();
        dialog.show();
    }

    /**
     * Builds the picture-source dialog from R.layout.pic_pop. It offers the camera, the gallery
     * and, when a name is already entered, a grid of pictures found for that name. Each option
     * dismisses the dialog only after its action starts. A failed permission check returns and
     * leaves the dialog open.
     */
    private void showImageSourceDialog() {
        String[] items = new String[]{"拍照", "从相册中选择", "取消"};

        AlertDialog.Builder builder = new AlertDialog.Builder(FoodEditActivity.this);
        final TextView tv = new TextView(this);
        tv.setText("请选择图片来源");
        tv.setTextSize(20f);
        tv.setTextColor(Color.BLACK);
        tv.setPadding(10, 10, 10, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(23f);
        builder.setCustomTitle(tv);
        View inflate = getLayoutInflater().inflate(R.layout.pic_pop, null);
        TextView tv_sel = (TextView) inflate.findViewById(R.id.tv_selpic);

        TextView tvPhoto = (TextView) inflate.findViewById(R.id.tv_take_phote);

        tvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionUtils.checkCameraPermission(FoodEditActivity.this)) {
                    return;
                }
                FoodEditActivity.this.openCamera();
                imageSourceDialog.dismiss();
            }
        });

        tv_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PermissionUtils.checkStoragePermission(FoodEditActivity.this)) {
                    return;
                }
                openGallery();
                imageSourceDialog.dismiss();
            }
        });

        // The lookup runs asynchronously. Its result lands in showMapData, which fills nineGrid
        // inside this same dialog.
        if (tvName.getText().toString().length() > 0) {

            nineGrid = (LGNineGrideView) inflate.findViewById(R.id.nine_gride);
            samePicPresenter = new SameNamePicPresenter(FoodEditActivity.this);
            samePicPresenter.loadMapData(tvName.getText().toString());
        }

        builder.setView(inflate);
        // Stored so the click handlers and the grid selection in showMapData can dismiss it.
        imageSourceDialog = builder.show();

    }

    /**
     * 打开相册
     */
    private void openGallery() {
        // Result returns as request 9998 and is then cropped.
        Intent intent = new Intent();
        intent.setType("image/*");// 开启Pictures画面Type设定为image
        intent.setAction("android.intent.action.GET_CONTENT");// 使用Intent.ACTION_GET_CONTENT这个Action
        startActivityForResult(Intent.createChooser(intent, "请选择图片来源"), 9998);
    }

    /**
     * Generates a timestamped fileName and asks the camera app to write the photo under
     * getExternalFilesDir/DianDianMerchant/Camera. onActivityResult rebuilds the same path for
     * request 9999. If storage is not mounted, no camera intent is started.
     */
    private void openCamera() {
        fileName = ToastUtils.getTimeStamp() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String __path = getExternalFilesDir(null) + "/DianDianMerchant/Camera";

            File dirFiles = new File(__path);

            if (!dirFiles.exists()) {
                dirFiles.mkdirs();
            }

            String out_file_path = dirFiles + File.separator + fileName;
            File file2 = new File(out_file_path);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getUriForFile(this, file2));

            startActivityForResult(intent, 9999);
        }
    }

    /**
     * Without a new local image, the item is saved at once with imageUrl. Otherwise the cropped
     * image is compressed into cacheDir and uploaded, and saving continues in showUploadResult.
     */
    private void save() {
        if (TextUtils.isEmpty(fileName)) {
            saveItem(imageUrl);
            return;
        }
        saveBitmap(fileName, cropDir + "/" + fileName);
        File cachedFile = new File(cacheDir + fileName);
        // A missing or empty cache copy means compression did not produce a file, so nothing is
        // uploaded.
        if (!cachedFile.exists() || cachedFile.length() == 0) {
            ToastUtils.showToast(FoodEditActivity.this, "图片处理失败，请重新选择图片");
            return;
        }
        uploadPresenter.uploadImage(cacheDir + fileName);
    }

    /**
     * Binds the views. The editable rows and the delete and add-spec buttons route taps to
     * onClick; the save row is wired separately in initData.
     */
    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(this);

        saveLayout = (RelativeLayout) findViewById(R.id.layout_save);

        iconLayout = (RelativeLayout) findViewById(R.id.layout_icon);
        iconLayout.setOnClickListener(this);

        nameLayout = (RelativeLayout) findViewById(R.id.layout_name);
        nameLayout.setOnClickListener(this);

        priceLayout = (RelativeLayout) findViewById(R.id.layout_price);
        priceLayout.setOnClickListener(this);

        disPriceLayout = (RelativeLayout) findViewById(R.id.layout_dis_price);
        disPriceLayout.setOnClickListener(this);

        introduceLayout = (RelativeLayout) findViewById(R.id.layout_introduce);
        introduceLayout.setOnClickListener(this);

        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvDisPrice = (TextView) findViewById(R.id.tv_dis_price);
        tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
        gridView = (MyGridView) findViewById(R.id.grid_view);
        switchSale = (Switch) findViewById(R.id.switch_sale);
        etUnit = (EditText) findViewById(R.id.unitdanwei);
        etMinNum = (EditText) findViewById(R.id.minnum);
        switchWeight = (Switch) findViewById(R.id.switch_chengzhong);
        addSpecLayout = (RelativeLayout) findViewById(R.id.layout_add_spec);
        addSpecLayout.setOnClickListener(this);
        specListView = (MyListView) findViewById(R.id.list_view_spec);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FoodEditActivity.this.finish();
            }
        });

        Bundle bundle = getIntent().getExtras();

        category = (GetItemCategoryListResultBean) bundle.getSerializable("category");

        categoryAdapter = new ItemCategorySelectAdapter(FoodEditActivity.this, new ItemCategorySelectAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(Map<Integer, Integer> selections) {
                selectedCategories = selections;
            }
        });

        isAddMode = bundle.getBoolean("isAdd", false);

        if (isAddMode) {
            tvDelete.setVisibility(View.GONE);
            tvTitle.setText("添加菜品");
        } else {
            tvDelete.setVisibility(View.VISIBLE);
            tvTitle.setText("编辑菜品");
            food = (GetItemListResultBean.ResultsEntity) bundle.getSerializable("food");
            loadImage(ToastUtils.getImageUrl(food.getThumb()));
            tvName.setText(food.getName());
            tvPrice.setText(ToastUtils.formatPrice(String.valueOf(food.getDiscountPrice())));
            tvDisPrice.setText(ToastUtils.formatPrice(String.valueOf(food.getAgioprice())));
            tvIntroduce.setText(food.getIntroduce());
            switchSale.setChecked(food.getState() == 1);
            etUnit.setText(food.getUnit());
            etMinNum.setText(food.getMinnum());
            switchWeight.setChecked(food.getSelebyunit().equals("1"));
            categoryAdapter.setCategories(food.getListItemCategory());
        }

        categoryAdapter.setItems(category.getResults());
        gridView.setAdapter(categoryAdapter);

        itemDeletePresenter = new ItemDeletePresenter(this);
        saveItemPresenter = new SaveItemPresenterImpl(FoodEditActivity.this);
        uploadPresenter = new UploadPresenterImpl(FoodEditActivity.this);

        // The crop output and the compressed upload copy live in separate subfolders under the
        // app's external files directory.
        cacheDir = getExternalFilesDir(null) + "/DianDianMerchant/Camera/Cache/";
        cropDir = getExternalFilesDir(null) + "/DianDianMerchant/Camera/Crop/";

        // 保存按钮一秒内只响应第一次点击
        RxView.clicks(saveLayout).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        save();
                    }
                });

        // Runs after food is read, so an edited item's specs are loaded into the list.
        initSpecList();
    }

    /**
     * The second half of save(): the server's returned image path becomes the item's thumb.
     */
    @Override
    public void showUploadResult(UploadpResultBean result) {
        saveItem(result.getImg());
    }

    /**
     * Closes with RESULT_OK so the screen that started this one can react to the deletion.
     */
    @Override
    public void onDeleteSuccess(String message) {
        ToastUtils.showToast(FoodEditActivity.this, message);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void showMapData(Map map) {

        if (map.get("imgs") != null) {
            List imgs = (List) map.get("imgs");
            final List<String> imageUrls = new ArrayList<>();
            for (Object imgs1 : imgs) {
                Map m = (Map) imgs1;
                imageUrls.add(m.get("thumb").toString());
            }
            nineGrid.setUrls(imageUrls);
            nineGrid.setOnItemClickListener(new LGNineGrideView.OnItemClickListener() {
                @Override
                public void onItemClick(int index, View view) {
                    imageUrl = imageUrls.get(index);
                    loadImage(ToastUtils.getImageUrl(imageUrl));
                    imageSourceDialog.dismiss();
                }
            });
        }
    }

    /**
     * Dismisses whichever progress dialog loadingDialog currently holds.
     */
    @Override
    public void hideDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(FoodEditActivity.this, message);
    }

    @Override
    public void hideMapDataLoading() {

    }

    @Override
    public void showMapDataError(String errorMsg) {

    }

    /**
     * Shows the blocking "saving" dialog; hideSaveItemLoading and hideDialog dismiss it.
     */
    @Override
    public void showSaveItemLoading() {
        loadingDialog = LoadingDialog.show(this, "保存中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * A successful save closes the screen with RESULT_OK, so the caller refreshes.
     */
    @Override
    public void showSuccess(String successMsg) {
        ToastUtils.showToast(FoodEditActivity.this, successMsg);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void showSaveItemError(String errorMsg) {
        ToastUtils.showToast(FoodEditActivity.this, errorMsg);
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.showToast(FoodEditActivity.this, errorMsg);
    }

    /**
     * Same dismissal as hideDialog and hideSaveItemLoading, since the delete, save and upload
     * flows all use loadingDialog.
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_food_edit;
    }

    /**
     * Routes each returned result by request code. 100, 200, 300 and 500 copy the "info" extra
     * into the name, price, introduction or second-price text. 9998 and 9999 start the crop, and
     * 1000 and 1001 show the cropped image. 1002 and 1003 change specList and return before the
     * text update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera shot clears fileName so save() does not try to compress a photo that
        // was never taken.
        if (resultCode != RESULT_OK && requestCode == 9999) {
            fileName = null;
        }
        if (resultCode == RESULT_OK) {

            String info = "";

            if (data != null) {
                info = data.getStringExtra("info");
            }

            TextView tv = null;

            switch (requestCode) {
                case 200:
                    tv = tvPrice;
                    break;
                case 500:
                    tv = tvDisPrice;
                    break;
                case 300:
                    tv = tvIntroduce;
                    break;
                case 100:
                    tv = tvName;
                    break;
                case 9998: // 从相册中选择图片
                    if (data != null) {
                        try {
                            Uri uri = data.getData();

                            // Turns the content Uri into a file path. The last segment becomes
                            // fileName, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg", so the crop
                            // output reuses that name. Any exception here is caught and printed,
                            // and no crop starts.
                            capturedPath = FileUtils.getPath(this, uri);

                            fileName = capturedPath.substring(capturedPath.lastIndexOf("/") + 1, capturedPath.length());

                            File capturedFile = new File(capturedPath);

                            cropImage(uri, 1001);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 9999: // 拍照获取图片
                    // Rebuilds the path that openCamera handed to the camera app, from the same
                    // fileName.
                    capturedPath = getExternalFilesDir(null) + "/DianDianMerchant/Camera/" + fileName;

                    cropImage(FileUriUtils.getUriForFile(this, new File(capturedPath)), 1000);

                    break;
                case 1000: // 裁剪拍照的图片
                    LogUtils.logDebug("FoodEditActivity", "outURL--->>file:///" + capturedPath);
                    loadImage("file:///" + cropDir + "/" + fileName);
                    break;
                case 1001: // 裁剪从相册中选择的图片
                    loadImage("file:///" + cropDir + "/" + fileName);
                    break;
                case 1002: // 添加规格
                    // Appends a spec without a standardkey. notifyDataSetChanged is enough because
                    // specAdapter was given this same list.
                    String name = data.getStringExtra("name");
                    String price = data.getStringExtra("price");
                    SpecBean bean = new SpecBean();
                    bean.setStandard(name);
                    bean.setSprice(price);
                    specList.add(bean);
                    specAdapter.notifyDataSetChanged();
                    return;
                case 1003: // 修改或删除规格
                    // The old entry is always removed first. On delete that is the whole change;
                    // on edit the updated spec is appended at the end, so its position in the list
                    // moves.
                    specList.remove(selectedSpecIndex);

                    if (data.getBooleanExtra("delete", false)) {
                        specAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        LogUtils.logDebug("FoodEditActivity", "----修改--");
                    }

                    name = data.getStringExtra("name");
                    price = data.getStringExtra("price");
                    bean = new SpecBean();
                    bean.setStandard(name);
                    bean.setSprice(price);
                    specList.add(bean);
                    specAdapter.notifyDataSetChanged();
                    return;
            }

            if (tv != null) {
                tv.setText(info);
            }
        }
    }

    /**
     * Each row opens an editor with a request code that onActivityResult maps back to its text
     * view: 100 name, 200 price, 500 second price, 300 introduction. Adding a spec uses 1002.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_icon:
                showImageSourceDialog();
                break;
            case R.id.tv_delete:
                showDeleteConfirm();
                break;
            case R.id.layout_name:
                editInfo("菜品名称", tvName.getText().toString(), 1, 100);
                break;
            case R.id.layout_price:
                editPrice("菜品价格", tvPrice.getText().toString(), 8194, 200);
                break;
            case R.id.layout_dis_price:
                editPrice("折扣价格", tvDisPrice.getText().toString(), 8194, 500);
                break;
            case R.id.layout_introduce:
                editBigInfo("推荐", tvIntroduce.getText().toString(), 131072, 300);
                break;
            case R.id.layout_add_spec:
                Intent intent = new Intent();
                intent.setClass(FoodEditActivity.this, SpecEditActivity.class);
                intent.putExtra("isAdd", true);
                startActivityForResult(intent, 1002);
                break;
        }
    }

    /**
     * Presenters are unsubscribed so late network callbacks do not reach a destroyed activity.
     * The same-name picture presenter exists only once the image dialog was opened with a name.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveItemPresenter.unsubscribe();
        saveItemPresenter = null;

        uploadPresenter.unsubscribe();
        uploadPresenter = null;

        itemDeletePresenter.unsubscribe();
        itemDeletePresenter = null;

        if (samePicPresenter != null) {
            samePicPresenter.unsubscribe();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 9998:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    // Permission Denied
                    new AlertDialog.Builder(this)
                            .setMessage("读取手机存储权限被拒绝，请手动开启权限")
                            .setPositiveButton("确定", null)
                            .create()
                            .show();
                }
                break;
            case 9999:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // Permission Denied
                    new AlertDialog.Builder(this)
                            .setMessage("拍照权限被拒绝，请手动开启拍照权限")
                            .setPositiveButton("确定", null)
                            .create()
                            .show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the shared loadingDialog, so hideDialog dismisses it when the delete finishes.
     */
    @Override
    public void showDeleteProgress() {
        loadingDialog = LoadingDialog.show(this, "删除中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hideSaveItemLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Shown while save() uploads the image; hideLoading dismisses it before showUploadResult
     * continues the save.
     */
    @Override
    public void showLoading() {
        loadingDialog = LoadingDialog.show(this, "上传图片中", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }
}
