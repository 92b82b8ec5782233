/*
 * Shows the merchant's account page: shop name and icon, stored balance and today's income, rows
 * that open management screens or web pages, and a logout action. Views are bound once, and then
 * rows are hidden according to the current user's power codes and shop type. On each resume while
 * the page is visible, the two presenters are asked to load shop info and income, and they call
 * back into the view methods here, which fill in the widgets and clear the loading flags. All
 * clicks go through one handler that picks either a plain activity or a web-view activity with a
 * bundle. Logout clears the stored user, resets the push alias, then finishes every activity and
 * opens login.
 */
package com.restaurant.diandian.merchant.mvp.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.app.AppManager;
import com.restaurant.diandian.merchant.app.MyApplication;
import com.restaurant.diandian.merchant.bean.GetShopIncomeNewResultBean;
import com.restaurant.diandian.merchant.bean.GetShopInfoResultBean;
import com.restaurant.diandian.merchant.cache.UserDao;
import com.restaurant.diandian.merchant.mvp.contract2.ShopIncomeNewPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.ShopInfoPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ShopIncomeNewPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ShopInfoPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.activity.EmployeeManagerActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.FoodManagerActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.FoodRankActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.LoginActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.MainActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.MerchantInfoActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.PermissionManagementActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.PrintManagerActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.TableManagerActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.WebViewActivity;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseFragment;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Set;

/**
 * Serves as the view for both presenters. They are built with this fragment in initData and
 * unsubscribed in onDestroy.
 */
public class MerchantFragment extends BaseFragment implements View.OnClickListener
        ,ShopIncomeNewPresenter.ShopIncomeNewView,ShopInfoPresenter.ShopInfoView {
    private static final String TAG = "MerchantFragment";
    private ShopIncomeNewPresenter incomePresenter;
    private ShopInfoPresenter shopInfoPresenter;
    private CircleImageView iconImage;
    private TextView accountNameText;
    private TextView shopMoneyText;
    private TextView todayIncomeText;
    private LinearLayout accountLayout;
    private LinearLayout turnoverLayout;
    private RelativeLayout rankLayout;
    private RelativeLayout foodManagementLayout;
    private RelativeLayout memberOutLayout;
    private RelativeLayout printManagementLayout;
    private RelativeLayout tableManagementLayout;
    private RelativeLayout peopleManagementLayout;
    private RelativeLayout permissionManagementLayout;
    private RelativeLayout memberManagementLayout;
    private LinearLayout shopMoneyLayout;
    private LoadingDialog loadingDialog;
    private ProgressBar progressBar;
    private LinearLayout contentLayout;
    /**
     * Becomes true after the first successful shop info load. From then on, showLoading and
     * hideLoading leave the page alone, so later refreshes do not swap the content for the
     * progress bar.
     */
    private boolean shopInfoLoaded = false;
    /**
     * Both flags keep onResume from sending a second request while one is pending. Each is cleared
     * by its success or error callback.
     */
    private boolean shopInfoLoading;
    private boolean incomeLoading;
    private View tableManagementView;
    private View printManagementView;
    private View peopleManagementView;
    private View memberManagementView;
    private View foodManagementView;
    /**
     * Holds the last loaded shop info and stays null until the first success. The account row uses
     * it to decide between reloading and opening the details screen.
     */
    private GetShopInfoResultBean shopInfo;
    private LinearLayout businessDetailsLayout;

    @Override
    protected void initData(Bundle savedInstanceState) {
        incomePresenter = new ShopIncomeNewPresenterImpl(this);
        shopInfoPresenter = new ShopInfoPresenterImpl(this);

        // The power code collection is fetched again for each check, not cached.
        if (!UserUtils.getPowerCodes().contains("fd_dingdanguanli")){
            printManagementLayout.setVisibility(View.GONE);
            printManagementView.setVisibility(View.GONE);
        }

        if (!UserUtils.getPowerCodes().contains("fd_yingyexiangqing")){
            businessDetailsLayout.setVisibility(View.GONE);
            memberManagementLayout.setVisibility(View.GONE);
            memberManagementView.setVisibility(View.GONE);
        }

        if (!UserUtils.getPowerCodes().contains("fd_caipinguanli")){
            foodManagementLayout.setVisibility(View.GONE);
            foodManagementView.setVisibility(View.GONE);
        }

        if (!UserUtils.getPowerCodes().contains("fd_yuangongguanli")){
            peopleManagementLayout.setVisibility(View.GONE);
            peopleManagementView.setVisibility(View.GONE);
        }

        //店铺类型为2时隐藏桌台管理
        if (UserUtils.getCurrentUser().getMember().getShopType() == 2){
            tableManagementLayout.setVisibility(View.GONE);
            tableManagementView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View view) {

        accountLayout = (LinearLayout) view.findViewById(R.id.layout_account);
        iconImage = (CircleImageView) view.findViewById(R.id.iv_icon);
        accountNameText = (TextView) view.findViewById(R.id.tv_account_name);
        shopMoneyText = (TextView) view.findViewById(R.id.tv_shop_money);
        todayIncomeText = (TextView) view.findViewById(R.id.tv_income_today);
        rankLayout = (RelativeLayout) view.findViewById(R.id.layout_rank);
        foodManagementLayout = (RelativeLayout) view.findViewById(R.id.layout_food_management);
        printManagementLayout = (RelativeLayout) view.findViewById(R.id.layout_print_management);
        tableManagementLayout = (RelativeLayout) view.findViewById(R.id.layout_table_management);
        peopleManagementLayout = (RelativeLayout) view.findViewById(R.id.layout_people_management);
        permissionManagementLayout = (RelativeLayout) view.findViewById(R.id.layout_permission_management);
        memberManagementLayout = (RelativeLayout) view.findViewById(R.id.layout_member_management);
        turnoverLayout = (LinearLayout) view.findViewById(R.id.layout_turnover);
        contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
        shopMoneyLayout = (LinearLayout) view.findViewById(R.id.layout_shop_money);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        tableManagementView = view.findViewById(R.id.view_table_management);
        printManagementView = view.findViewById(R.id.view_print_management);
        foodManagementView = view.findViewById(R.id.view_food_management);
        memberManagementView = view.findViewById(R.id.view_member_management);
        peopleManagementView = view.findViewById(R.id.view_people_management);
        businessDetailsLayout = (LinearLayout) view.findViewById(R.id.layout_business_details);

        memberOutLayout = (RelativeLayout) view.findViewById(R.id.layout_member_out);

        accountLayout.setOnClickListener(this);
        turnoverLayout.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        foodManagementLayout.setOnClickListener(this);
        printManagementLayout.setOnClickListener(this);
        tableManagementLayout.setOnClickListener(this);
        peopleManagementLayout.setOnClickListener(this);
        permissionManagementLayout.setOnClickListener(this);
        memberManagementLayout.setOnClickListener(this);
        shopMoneyLayout.setOnClickListener(this);
        memberOutLayout.setOnClickListener(this);
    }

    @Override
    public void showShopIncome(GetShopIncomeNewResultBean incomeNewResultBean) {
        // cardmoney fills the shop balance text and amount fills today's income. Both are
        // formatted by ToastUtils.formatMoney.
        shopMoneyText.setText(ToastUtils.formatMoney(incomeNewResultBean.getResult().getCardmoney()));
        todayIncomeText.setText(ToastUtils.formatMoney(incomeNewResultBean.getResult().getAmount()));
        // Clearing the flag lets the next onResume request income again.
        incomeLoading = false;
    }

    @Override
    public void showShopIncomeError(String errorMessage) {
        ToastUtils.showToast(activity, errorMessage);
        incomeLoading = false;
    }

    @Override
    public void showShopInfo(GetShopInfoResultBean info) {
        // Set first, so loading callbacks that arrive later skip the progress bar toggle.
        shopInfoLoaded = true;
        shopInfo = info;
        // The icon path becomes a full URL through ToastUtils.getImageUrl. Glide then loads it
        // centre-cropped with a cross-fade.
        Glide.with(activity).load(ToastUtils.getImageUrl(info.getIcon())).centerCrop().crossFade().into(iconImage);
        accountNameText.setText(info.getName());
        shopInfoLoading = false;

    }

    @Override
    public void showError(String errorMsg) {
        // This error callback belongs to the shop info view, so only shopInfoLoading is cleared
        // here.
        ToastUtils.showToast(activity, errorMsg);
        shopInfoLoading = false;
    }

    /**
     * Income loading shows no indicator. The numbers are simply replaced when showShopIncome runs.
     */
    @Override
    public void showShopIncomeLoading() {
    }

    @Override
    public void hideShopIncomeLoading() {
    }

    @Override
    public void showLoading() {
        // Only the first load hides the content behind the progress bar. Once shopInfoLoaded is
        // true, the page stays as it is.
        if (!shopInfoLoaded){
            progressBar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        if (!shopInfoLoaded){
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Requests only shop info, not income. It neither checks nor sets shopInfoLoading.
     */
    public void refreshData(){
        LogUtils.logDebug(TAG, "-------开始刷新----------");
        shopInfoPresenter.loadShopInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_merchant;
    }

    @Override
    public void onClick(View v) {
        // This local variable shadows the inherited activity field. That is why openActivity and
        // openActivityWithExtras use this.activity for the context.
        Class<?> activity = null;
        Class<?> webActivity = null;
        Bundle bundle = null;
        switch (v.getId()){

            case R.id.layout_account:
                // Until shop info has loaded, a tap on the account row starts a load and opens
                // nothing. A later tap, after showShopInfo has run, opens the details.
                if (shopInfo == null){
                    shopInfoPresenter.loadShopInfo();
                    return;
                }
                webActivity = MerchantInfoActivity.class;
                bundle = new Bundle();
                bundle.putParcelable("data", shopInfo);
                // waremoney is passed as its own string extra, next to the whole parcelable under
                // "data".
                bundle.putString("waremoney",shopInfo.getWaremoney());
                break;

            case R.id.layout_turnover:
                webActivity = WebViewActivity.class;
                bundle = new Bundle();
                // Each web page gets the current user's token appended as a query parameter, so
                // getCurrentUser must not be null when the row is tapped.
                bundle.putString("url", "https://app.shop-service.example/wap/yingye.shtml?isapp=1&token=" + UserUtils.getCurrentUser().getToken());
                break;

            case R.id.layout_shop_money:
                webActivity = WebViewActivity.class;
                bundle = new Bundle();
                bundle.putString("url", "https://app.shop-service.example/wap/shop/meme.shtml?isapp=1&token=" + UserUtils.getCurrentUser().getToken());
                break;

            case R.id.layout_rank:
                activity = FoodRankActivity.class;
                break;

            case R.id.layout_food_management:
                activity = FoodManagerActivity.class;
                break;

            case R.id.layout_print_management:
                activity = PrintManagerActivity.class;
                break;

            case R.id.layout_table_management:
                activity = TableManagerActivity.class;
                break;

            case R.id.layout_people_management:
                activity = EmployeeManagerActivity.class;
                break;

            case R.id.layout_permission_management:
                activity = PermissionManagementActivity.class;
                break;

            case R.id.layout_member_management:
                webActivity = WebViewActivity.class;
                bundle = new Bundle();
                bundle.putString("url", "https://app.shop-service.example/wap/shop/memcardList.jsp?isapp=1&token=" + UserUtils.getCurrentUser().getToken());
                break;

            case R.id.layout_member_out:
                // Returns early, so the dispatch below never opens a screen for logout.
                showLogoutDialog();
                return;
        }

        // A plain activity takes precedence over a web activity. If the id matched no case, both
        // are null and the click does nothing.
        if (activity != null){
            openActivity(activity);
        }else if (webActivity != null){
            openActivityWithExtras(webActivity, bundle);
        }

    }

    private void openActivity(Class<?> activity) {
        Intent intent = new Intent();
        intent.setClass(this.activity, activity);
        startActivity(intent);
    }

    private void openActivityWithExtras(Class<?> activity, Bundle bundle) {
        Intent intent = new Intent();
        // With a null bundle, the intent is started without extras.
        if (bundle != null){
            intent.putExtras(bundle);
        }
        intent.setClass(this.activity, activity);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, "------onDestroy------");
        // Each presenter is unsubscribed and then set to null. Nothing in this class recreates
        // them afterwards.
        incomePresenter.unsubscribe();
        incomePresenter = null;
        shopInfoPresenter.unsubscribe();
        shopInfoPresenter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logDebug(TAG, "-----onResume-------");
        // The host must be MainActivity, or this cast throws. Data is refreshed only when
        // MainActivity's merchant fragment reports that it is visible.
        if (((MainActivity)activity).getMerchantFragment().isVisible()) {
            LogUtils.logDebug(TAG, "-----onResume---refresh----");
            if (!shopInfoLoading){
                // The flag is set before the request, so a second resume before showShopInfo or
                // showError returns sends nothing.
                shopInfoLoading = true;
                shopInfoPresenter.loadShopInfo();
            }

            if (!incomeLoading){
                // incomeLoading is checked here but not set, so each visible resume requests
                // income while no earlier result has cleared it.
                incomePresenter.loadShopIncome(1,"","");
            }
        }
    }

    public void showLogoutDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("您确定要退出当前账号吗?");
        // The dialog can't be dismissed by back or an outside tap. The negative button has a null
        // listener, so it only closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        }).setNegativeButton("取消",null).create().show();
    }

    private void logout() {
        // The dialog is kept in a field so the push callback can dismiss it and drop the
        // reference.
        loadingDialog = LoadingDialog.show(getActivity(), "正在退出", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
        //清除本地缓存用户信息
        UserDao dao = new UserDao(MyApplication.getContext());
        // The stored user and the in-memory user are cleared before the alias call. They stay
        // cleared whatever the push result is.
        dao.clearUser();
        UserUtils.setCurrentUser(null);
        JPushInterface.setAlias(MyApplication.getContext(), "", new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String aliase, Set<String> set) {
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                LogUtils.logDebug(TAG,"responseCode = " + responseCode);
                LogUtils.logDebug(TAG,"alias = " + aliase);
                LogUtils.logDebug(TAG,responseCode == 0 ? "success":"fail");
                // All activities are finished first, so after the login screen opens it is the
                // only activity left from this flow.
                AppManager.getInstance().finishAllActivities();
                openActivity(LoginActivity.class);
            }
        });

    }
}
