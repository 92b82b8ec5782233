/*
 * Lists meal categories by name and marks one of them as selected with a different background. The
 * selection is a single index held in the adapter. getView compares each position with that index,
 * reusing recycled rows through the holder stored as their tag or inflating item_meal_category
 * otherwise.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;
import com.restaurant.diandian.merchant.bean.GetAllMealResultBean;

public class MealCategoryAdapter extends BaseListAdapter<GetAllMealResultBean.ResultsEntity> {
    /**
     * Starts at 0, so the first category is highlighted before any choice; an index that matches
     * no position highlights nothing.
     */
    private int selectedIndex = 0;

    public MealCategoryAdapter(Context context) {
        super(context);
    }

    /**
     * Only stores the index and redraws no row, so the caller has to refresh the list for the
     * backgrounds to follow.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MealCategoryViewHolder holder;
        if (convertView == null) {
            holder = new MealCategoryViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_meal_category, parent, false);
            holder.categoryLayout = (RelativeLayout) convertView.findViewById(R.id.layout_category);
            holder.categoryText = (TextView) convertView.findViewById(R.id.tv_category);

            convertView.setTag(holder);
        } else {
            holder = (MealCategoryViewHolder) convertView.getTag();
        }

        holder.categoryText.setText(items.get(position).getName());
        // Both branches set a background so that a recycled row that was once selected drops the
        // highlight.
        if (selectedIndex == position) {
            holder.categoryLayout.setBackgroundResource(R.mipmap.choose_meal_category_sel);
        } else {
            holder.categoryLayout.setBackgroundResource(R.mipmap.choose_meal_category_nor);
        }

        return convertView;
    }

    static class MealCategoryViewHolder {
        public RelativeLayout categoryLayout;
        public TextView categoryText;
    }
}
