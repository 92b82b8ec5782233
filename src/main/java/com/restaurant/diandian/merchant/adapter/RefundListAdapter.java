/*
 * Shows refund records held as raw maps, one row per map, with the payment-way label followed by
 * "退款" and the refund fee. The list reference from the constructor or from setItems is used
 * directly for the count and the rows.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.ExceptionBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退款列表adapter
 */
public class RefundListAdapter extends BaseAdapter {

    private Context context;
    private List<Map> items;
    private Map<String, ExceptionBean> exceptions = new HashMap<>();

    public RefundListAdapter(Context context, List<Map> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replacing the list does not notify the view; the rows change only on the next redraw, such
     * as one triggered by notifyDataSetChanged.
     */
    public void setItems(List<Map> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tui_item, viewGroup, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Values are read by key and joined through string concatenation, so a missing "payway" or
        // "refund_fee" shows as the text "null"; a refund_fee of 12.5 shows as "12.5".
        Map map = items.get(i);
        mViewHolder.name.setText(map.get("payway") + "退款");
        mViewHolder.money.setText(map.get("refund_fee") + "");

        return convertView;
    }

    /**
     * The holder looks up its two text views once, when it is built; it is kept in the row's tag
     * and reused when the list passes that row back.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView money;

        public ViewHolder(View convertView) {
            super(convertView);
            name = (TextView) convertView.findViewById(R.id.t_name);
            money = (TextView) convertView.findViewById(R.id.t_money);
        }
    }

}
