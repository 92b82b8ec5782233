/*
 * Opens the takeout order detail screen for an order id without needing an Activity.
 * loadBillDetail creates a BookDetailPresenterImpl with this shared instance as its view and
 * starts the load. showBookDetail or showBookDetailError then unsubscribes and drops the
 * presenter. On success, showBookDetail starts TakeoutBillDetailActivity, or LoginActivity when no
 * user is signed in, from the application context.
 */
package com.restaurant.diandian.merchant.utils;

import android.content.Intent;

import com.restaurant.diandian.merchant.app.MyApplication;
import com.restaurant.diandian.merchant.bean.GetBookDetailResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.BookDetailPresenter;
import com.restaurant.diandian.merchant.mvp.ui.activity.LoginActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.TakeoutBillDetailActivity;

public class TakeoutBillLauncher implements BookDetailPresenter.BookDetailView {

    /**
     * The presenter is held only between loadBillDetail and its result callback.
     */
    private BookDetailPresenter presenter;
    private static TakeoutBillLauncher instance;

    private TakeoutBillLauncher(){

    }

    public static TakeoutBillLauncher getInstance(){
        if(instance==null){
            synchronized (TakeoutBillLauncher.class){
                if(instance==null){
                    instance=new TakeoutBillLauncher();
                }
            }
        }
        return instance;
    }
    @Override
    public void showBookDetailLoading() {

    }

    @Override
    public void showBookDetail(GetBookDetailResultBean bean) {
        // The presenter is released before use; a later callback finds it already released.
        if (presenter != null) {
            presenter.unsubscribe();
            presenter=null;
        }
        Intent intent=new Intent();
        if (UserUtils.getCurrentUser() == null) {
            intent.setClass(MyApplication.getContext(), LoginActivity.class);
        } else {        //打开外卖详情页
            intent.setClass(MyApplication.getContext(), TakeoutBillDetailActivity.class);
            // The order info travels under the extra key "data".
            intent.putExtra("data", bean.getOrderinfo());
        }
        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the application
        // context rather than an Activity. CLEAR_TOP closes the screens above an existing instance
        // of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.getContext().startActivity(intent);
    }

    @Override
    public void hideBookDetailLoading() {

    }
    public void loadBillDetail(String orderId){
        presenter=new com.restaurant.diandian.merchant.mvp.presenter.impl.BookDetailPresenterImpl(this);
        presenter.loadBookDetail(orderId);
    }
    @Override
    public void showBookDetailError(String msg) {
        if (presenter != null) {
            presenter.unsubscribe();
            presenter=null;
        }
    }
}
