/*
 * Lists the shop's areas by floor name in a ListView, one text row each; context and items come
 * from BaseListAdapter.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;
import com.restaurant.diandian.merchant.bean.GetFloorListResultBean;

/**
 * 类说明：区域管理列表adapter
 */
public class FloorListAdapter extends BaseListAdapter<GetFloorListResultBean.ResultsEntity> {

    public FloorListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Only a new row is inflated and searched; a recycled row brings its holder back in the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_floor_list, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, so a recycled row never keeps the previous area's name.
        mViewHolder.name.setText(items.get(position).getFloorname());
        return convertView;
    }

    /**
     * Kept as the row's tag so a recycled view skips findViewById.
     */
    static class ViewHolder {
        public TextView name;
    }
}
