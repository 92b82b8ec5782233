/*
 * Shows shop bills from GetBillListNewResultBean.ResultsEntity as rows with no actions: table, pay
 * date, description, order number and formatted amount. Recycled rows are reused through a
 * ShopViewHolder kept in the view's tag.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;
import com.restaurant.diandian.merchant.bean.GetBillListNewResultBean;
import com.restaurant.diandian.merchant.utils.ToastUtils;

public class ShopBillListAdapter extends BaseListAdapter<GetBillListNewResultBean.ResultsEntity> {

    public ShopBillListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShopViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list_shop, parent, false);
            holder = new ShopViewHolder();
            holder.tableName = (TextView) convertView.findViewById(R.id.tv_table_name);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.meal = (TextView) convertView.findViewById(R.id.tv_meal);
            holder.orderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(holder);
        } else {
            holder = (ShopViewHolder) convertView.getTag();
        }
        final GetBillListNewResultBean.ResultsEntity bill = items.get(position);
        holder.tableName.setText(bill.getTablename());
        holder.date.setText(bill.getPaydate());
        holder.meal.setText(bill.getIntroduce());
        holder.orderNum.setText(bill.getOrderno());
        // The yuan sign is put in front of whatever ToastUtils.formatMoney returns for the amount.
        holder.money.setText("￥" + ToastUtils.formatMoney(bill.getAmount()));

        return convertView;
    }


    /**
     * Holds the five text views found once, when the row layout is inflated.
     */
    static class ShopViewHolder {

        public TextView tableName;
        public TextView date;
        public TextView meal;
        public TextView orderNum;
        public TextView money;
    }
}
