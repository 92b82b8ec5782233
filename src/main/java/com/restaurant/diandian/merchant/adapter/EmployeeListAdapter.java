/*
 * Shows each employee entry from the inherited item list as a row with the employee's name and
 * post name, and reuses row views through a holder kept in the view tag.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;
import com.restaurant.diandian.merchant.bean.GetEmployeeListResultBean;

/**
 * 类说明：员工列表adapter
 */

public class EmployeeListAdapter extends BaseListAdapter<GetEmployeeListResultBean.ResultEntity> {

    public EmployeeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // Inflating with the parent but without attaching lets the row's own layout parameters
        // apply; the holder created here is read back from the tag when the row is recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_employee_list, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            mViewHolder.post = (TextView) convertView.findViewById(R.id.tv_post);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Both text fields are set on every bind, so a recycled row never keeps the previous
        // employee's name or post.
        GetEmployeeListResultBean.ResultEntity entity = items.get(position);
        mViewHolder.name.setText(entity.getName());
        mViewHolder.post.setText(entity.getPostName());
        return convertView;
    }

    static class ViewHolder {
        public TextView name;
        public TextView post;
    }
}
