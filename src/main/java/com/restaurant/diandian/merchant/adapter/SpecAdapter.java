/*
 * Lists specifications, each row showing the standard name and its price text, and reports a
 * tapped row's position to the listener. That position refers to the inherited item list.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;
import com.restaurant.diandian.merchant.bean.SpecBean;

/**
 * 类说明：规格adapter
 */

public class SpecAdapter extends BaseListAdapter<SpecBean> {

    private OnSpecClickListener listener;

    public SpecAdapter(Context context, OnSpecClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spec_list, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            mViewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        SpecBean bean = items.get(position);
        mViewHolder.name.setText(bean.getStandard());
        // The price is shown exactly as the bean's string, with no currency sign or formatting.
        mViewHolder.price.setText(bean.getSprice());

        // The click listener is set anew on each bind so a recycled row reports its current
        // position; the constructor's listener is called without a null check.
        mViewHolder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        return convertView;
    }

    public interface OnSpecClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder {
        public LinearLayout layout;
        public TextView name;
        public TextView price;
    }
}
