/*
 * Shows each post entry from the inherited item list as a row with just the post name, using a
 * holder kept in the view tag so recycled rows skip the view lookup.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;
import com.restaurant.diandian.merchant.bean.GetPostListResultBean;

/**
 * 类说明：岗位adapter
 */

public class PostListAdapter extends BaseListAdapter<GetPostListResultBean.ResultEntity> {

    public PostListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_post_list, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every bind, overwriting whatever post a recycled row showed before.
        GetPostListResultBean.ResultEntity entity = items.get(position);
        mViewHolder.name.setText(entity.getPostName());
        return convertView;
    }

    static class ViewHolder {
        public TextView name;
    }
}
