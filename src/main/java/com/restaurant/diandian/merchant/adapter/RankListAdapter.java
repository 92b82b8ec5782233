/*
 * Shows a ranking list of items with their sold counts, one row per entry of the inherited items
 * list. getView reuses a recycled row through its tag-stored holder or inflates
 * item_food_rank_list, then writes a rank derived from the position, the name and the sold number.
 * The rank order is exactly the order of the list the caller supplies; nothing here sorts it.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;
import com.restaurant.diandian.merchant.bean.GetItemRankListResultBean;

public class RankListAdapter extends BaseListAdapter<GetItemRankListResultBean.ResultsEntity> {
    /**
     * A second reference to the constructor's context, used only for the ContextCompat color
     * lookups.
     */
    private Context mContext;

    public RankListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder;
        if (convertView == null) {
            holder = new RankViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_food_rank_list, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.rankText = (TextView) convertView.findViewById(R.id.tv_rank);
            holder.numText = (TextView) convertView.findViewById(R.id.tv_num);

            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        GetItemRankListResultBean.ResultsEntity bean = items.get(position);

        // The rank shown starts at 1 for the first row.
        holder.rankText.setText(String.valueOf(position + 1));
        holder.nameText.setText(bean.getName());
        holder.numText.setText(String.valueOf(bean.getSoldNum()));
        // Positions 0, 1 and 2, shown as ranks 1 to 3, get colorNormal; the else branch puts
        // TextColorBlack back on recycled rows that once held a top-three rank.
        if (position == 0 || position == 1 || position == 2) {
            holder.rankText.setTextColor(ContextCompat.getColor(mContext, R.color.colorNormal));
        } else {
            holder.rankText.setTextColor(ContextCompat.getColor(mContext, R.color.TextColorBlack));
        }

        return convertView;
    }

    static class RankViewHolder {
        public TextView rankText, nameText, numText;
    }
}
