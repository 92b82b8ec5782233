/*
 * Builds the rows of a food list from the items and context inherited from BaseListAdapter.
 * getView reuses a recycled row when one is given, finding its views through the
 * FoodManagerViewHolder kept as the view's tag, and otherwise inflates item_food_manager_food and
 * stores a new holder. Each bind loads the thumbnail with Glide, shows the name and a price, picks
 * the operation label and icon from the item's state, and sends taps on the whole row and on the
 * operation area to the OnFoodItemClickListener, identified by position.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;
import com.restaurant.diandian.merchant.bean.GetItemListResultBean;
import com.restaurant.diandian.merchant.utils.ToastUtils;

public class FoodManagerAdapter extends BaseListAdapter<GetItemListResultBean.ResultsEntity> {
    /**
     * Supplied once at construction and called from both click handlers without a check, so it has
     * to be non-null.
     */
    private OnFoodItemClickListener listener;

    public FoodManagerAdapter(Context context, OnFoodItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FoodManagerViewHolder holder;
        // The tag set in this branch is what lets the else branch skip the findViewById calls on
        // recycled rows.
        if (convertView == null) {
            holder = new FoodManagerViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_food_manager_food, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.opIcon = (ImageView) convertView.findViewById(R.id.iv_op);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
            holder.opLayout = (LinearLayout) convertView.findViewById(R.id.layout_op);
            holder.opText = (TextView) convertView.findViewById(R.id.tv_op);
            holder.totalLayout = (RelativeLayout) convertView.findViewById(R.id.layout_total);

            convertView.setTag(holder);
        } else {
            holder = (FoodManagerViewHolder) convertView.getTag();
        }

        GetItemListResultBean.ResultsEntity bean = items.get(position);

        // The thumb value goes through ToastUtils.getImageUrl before loading; centerCrop fills the
        // ImageView and crossFade animates the change from whatever a recycled row showed before.
        Glide.with(context).load(ToastUtils.getImageUrl(bean.getThumb())).centerCrop()
                .crossFade().into(holder.icon);
        holder.nameText.setText(bean.getName());
        // A positive agioprice takes priority over discountPrice: agioprice 12.5 with
        // discountPrice 15 shows the formatted 12.5, while agioprice 0 falls back to 15.
        holder.moneyText.setText(ToastUtils.formatPrice(String.valueOf(bean.getAgioprice() > 0 ? bean.getAgioprice() : bean.getDiscountPrice())));
        // State 1 gets the first label with icon_down; every other state value, including 0, gets
        // the second label with icon_up.
        if (bean.getState() == 1) {
            holder.opText.setText("沽清");
            holder.opIcon.setImageResource(R.mipmap.icon_down);
        } else {
            holder.opText.setText("上架");
            holder.opIcon.setImageResource(R.mipmap.icon_up);
        }

        // Fresh listeners are attached on every call, so a recycled row reports the position it
        // now shows, not the one it was built for.
        holder.totalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        holder.opLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpClick(position);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views so that getView does not search the hierarchy again for a reused row.
     */
    static class FoodManagerViewHolder {
        public ImageView icon, opIcon;
        public TextView nameText, moneyText, opText;
        public LinearLayout opLayout;
        public RelativeLayout totalLayout;
    }

    /**
     * Both callbacks report only the list position, and the caller looks the item up itself.
     * onItemClick comes from the whole row area and onOpClick from the area that holds the
     * operation label and icon.
     */
    public interface OnFoodItemClickListener {
        void onItemClick(int position);

        void onOpClick(int position);
    }
}
