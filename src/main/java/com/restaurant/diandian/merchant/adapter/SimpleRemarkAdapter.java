/*
 * Shows each remark string from the inherited item list as a plain row with the item_add_remark
 * layout, with no click handling and no selection state.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;

public class SimpleRemarkAdapter extends BaseListAdapter<String> {

    public SimpleRemarkAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_remark, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.text = (TextView) convertView.findViewById(R.id.tv_remark);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The row text is replaced on each bind, so a recycled row never shows the previous
        // remark.
        mViewHolder.text.setText(items.get(position));

        return convertView;
    }

    static class ViewHolder {
        public TextView text;
    }
}
