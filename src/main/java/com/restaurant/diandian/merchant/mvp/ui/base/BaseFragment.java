/*
 * Base for fragments hosted by a BaseActivity: onAttach keeps the host, onCreateView inflates
 * getLayoutId without attaching it and then calls initView and initData in that order. The edit
 * helpers open ModifyInfoActivity with the same extras as the matching BaseActivity helpers.
 */
package com.restaurant.diandian.merchant.mvp.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.restaurant.diandian.merchant.mvp.ui.activity.ModifyInfoActivity;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach; the edit helpers use it as the Intent's context.
     */
    protected BaseActivity activity;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData(Bundle savedInstanceState);

    public void editPrice(String title, String originalValue, int inputType, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ModifyInfoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value", originalValue);
        intent.putExtra("inputType", inputType);
        intent.putExtra("isPrice", true);
        // Started through the fragment rather than the activity, so the result is delivered to
        // this fragment's onActivityResult with the given requestCode.
        this.startActivityForResult(intent, requestCode);
    }

    public void editInfoWithMaxLength(String title, String originalValue, int inputType, int requestCode, int maxLength) {
        Intent intent = new Intent();
        intent.setClass(activity, ModifyInfoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value", originalValue);
        intent.putExtra("inputType", inputType);
        intent.putExtra("maxLength", maxLength);
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a BaseActivity.
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initData(savedInstanceState);
        return view;
    }
}
