/*
 * Shows the meals of an order being submitted in a RecyclerView, each with its name, an "x"
 * quantity, a "￥" price and, when one exists, its remark. Remarks live in a map keyed by the
 * meal's item key, and a row shows the remark area only when the map holds that key. Taps on the
 * name or on the remark area call the listener with the meal name and the item key, but only for
 * meals that have a remark.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.MealBean;
import com.restaurant.diandian.merchant.bean.RemarkBean;

import java.util.HashMap;
import java.util.List;

/**
 * 类说明：加菜提交订单 adapter
 */

public class SubmitMealAdapter extends RecyclerView.Adapter {

    private Context                    context;
    private List<MealBean>             meals;
    /**
     * May be null, in which case no row shows a remark and no tap reaches the listener.
     */
    private HashMap<String, RemarkBean> remarks;
    private OnRemarkClickListener      listener;

    public SubmitMealAdapter(Context context, List<MealBean> meals, HashMap<String, RemarkBean> remarks, OnRemarkClickListener listener) {
        this.context = context;
        this.meals = meals;
        this.remarks = remarks;
        this.listener = listener;
    }

    /**
     * Example: remark "mild" with custom remark "no onion" becomes "<mild no onion>"; a key absent
     * from the map gives an empty string.
     */
    private String getRemarkText(String key) {
        String remark = "";
        if (remarks != null && remarks.containsKey(key)) {
            RemarkBean bean = remarks.get(key);
            remark = "<" + bean.getRemark() + " " + bean.getCustomRemark() + ">";
        }
        return remark;
    }

    /**触发备注点击事件*/
    private void dispatchRemarkClick(String key,String itemKey) {
        // The lookup uses itemKey; key is only the title handed on to the listener.
        if (remarks != null && remarks.containsKey(itemKey) && listener != null) {
            listener.onRemarkClick(key, itemKey);
        }
    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_submit_meal, parent, false);
        ViewHolder mViewHolder = new ViewHolder(convertView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mViewHolder = (ViewHolder) holder;
        final MealBean meal = meals.get(position);
        mViewHolder.name.setText(meal.getName());
        mViewHolder.quantity.setText("x" + meal.getNum());
        mViewHolder.money.setText("￥" + meal.getPrice());
        String key = meal.getItemkey();
        // Visibility is set both ways on each bind because holders are recycled; without the GONE
        // branch, a meal with no remark could show the previous meal's remark.
        if (remarks != null && remarks.containsKey(key)) {
            mViewHolder.remarkLayout.setVisibility(View.VISIBLE);
            mViewHolder.remark.setText(getRemarkText(meal.getItemkey()));
        } else {
            mViewHolder.remarkLayout.setVisibility(View.GONE);
        }

        // Both click listeners capture this bind's meal, and rebinding a recycled holder replaces
        // them.
        mViewHolder.name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dispatchRemarkClick(meal.getName(), meal.getItemkey());
            }
        });
        mViewHolder.remarkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dispatchRemarkClick(meal.getName(), meal.getItemkey());
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView       name;
        public TextView       quantity;
        public TextView       money;
        public TextView       remark;
        public LinearLayout remarkLayout;

        /**
         * The holder looks up its five views once, when onCreateViewHolder creates the row.
         */
        public ViewHolder(View convertView) {
            super(convertView);
            name = (TextView) convertView.findViewById(R.id.tv_name);
            quantity = (TextView) convertView.findViewById(R.id.tv_num);
            money = (TextView) convertView.findViewById(R.id.tv_money);
            remark = (TextView) convertView.findViewById(R.id.tv_remark);
            remarkLayout = (LinearLayout) convertView.findViewById(R.id.layout_remark);
        }
    }

    /**添加备注*/
    public interface OnRemarkClickListener {
        void onRemarkClick(String title, String key);
    }

}
