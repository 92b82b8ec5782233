/*
 * Renders floor entries from the inherited item list as rows that show only the floor name, and
 * keeps each row's views in a holder so a recycled row skips the view lookup.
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
 * 类说明：点餐管理右侧区域
 */

public class AreaPopAdapter extends BaseListAdapter<GetFloorListResultBean.ResultsEntity> {

    public AreaPopAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // A null convertView means the list has no recycled row to offer, so a new row is inflated
        // against the parent without attaching it and its holder is stored as the tag; otherwise
        // the holder saved by that earlier inflation is read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_area_pop, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        GetFloorListResultBean.ResultsEntity entity = items.get(position);
        mViewHolder.name.setText(entity.getFloorname());

        return convertView;
    }


    static class ViewHolder {
        public TextView name;
    }
}
