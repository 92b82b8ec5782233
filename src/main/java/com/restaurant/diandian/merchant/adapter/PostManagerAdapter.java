/*
 * Lists posts in a ListView, each row showing the post name and its headcount. Rows are recycled
 * through the holder kept in the view's tag, and items and context come from BaseListAdapter.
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
 * Adapter that lists posts with each post's headcount.
 */
public class PostManagerAdapter extends BaseListAdapter<GetPostListResultBean.ResultEntity>{
    
    public PostManagerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PostViewHolder viewHolder;
        // Only a new row is inflated and searched; a recycled one returns its holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_post_list, parent, false);
            viewHolder = new PostViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PostViewHolder) convertView.getTag();
        }

        // Both texts are set on every call, so a recycled row never shows the previous post's
        // values.
        GetPostListResultBean.ResultEntity post = items.get(position);
        viewHolder.nameText.setText(post.getPostName());
        // Appends the "人" suffix to the count, e.g. 5 shows as "5人".
        viewHolder.numText.setText(post.getNum()+"人");
        return convertView;
    }

    /**
     * Cached as the row tag so recycled rows skip findViewById.
     */
    static class PostViewHolder {
        public TextView nameText;
        public TextView numText;
    }
}
