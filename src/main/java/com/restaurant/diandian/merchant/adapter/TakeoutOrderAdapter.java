/*
 * Lists takeout orders from GetTakeoutOrderListResultBean.RowsEntity, reusing rows through a
 * TakeoutViewHolder stored in the view's tag. The order's status string decides which of the three
 * buttons show and how the row is coloured. A source label built from the order's origin and type
 * is shown in the table-name field. Each button passes its position, the order and that label to
 * the TakeoutActionListener from the constructor, and skips the call when the listener is null.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;
import com.restaurant.diandian.merchant.bean.GetTakeoutOrderListResultBean;
import com.restaurant.diandian.merchant.utils.ToastUtils;

public class TakeoutOrderAdapter extends BaseListAdapter<GetTakeoutOrderListResultBean.RowsEntity> {
    /**
     * May be null; each button checks it before calling.
     */
    private TakeoutActionListener listener;

    public TakeoutOrderAdapter(Context context, TakeoutActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners below can read the label in tableName when tapped.
        final TakeoutViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_takeout_list, parent, false);
            holder = new TakeoutViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.meal = (TextView) convertView.findViewById(R.id.tv_meal);
            holder.orderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.reprintButton = (TextView) convertView.findViewById(R.id.btn_reprint);
            holder.chargeBackButton = (TextView) convertView.findViewById(R.id.btn_charge_back);
            holder.confirmButton = (TextView) convertView.findViewById(R.id.btn_confirm);
            holder.background = (LinearLayout) convertView.findViewById(R.id.layout_bg);
            holder.tableName = (TextView) convertView.findViewById(R.id.tv_table_name);
            holder.divider = convertView.findViewById(R.id.view_divider);
            convertView.setTag(holder);
        } else {
            holder = (TakeoutViewHolder) convertView.getTag();
        }
        final GetTakeoutOrderListResultBean.RowsEntity order = items.get(position);
        // Status "1" shows confirm and charge-back and hides reprint; "2" hides confirm and shows
        // charge-back and reprint; "4" shows only reprint. Any other status matches no branch, so
        // a recycled row keeps the buttons and colours of the order it last showed.
        if ("1".equals(order.getStatus())) {          //未确认订餐
            holder.background.setBackgroundResource(R.drawable.order_no_confirm_bg);
            holder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.order_no_confirm_divider));
            holder.confirmButton.setBackgroundResource(R.drawable.selector_btn_food_manager);
            holder.confirmButton.setTextColor(ContextCompat.getColor(context, R.color.TextColorWhite));
            holder.chargeBackButton.setBackgroundResource(R.drawable.selector_btn_takeout);
            holder.chargeBackButton.setTextColor(ContextCompat.getColor(context, R.color.colorNormal));
            holder.confirmButton.setVisibility(View.VISIBLE);
            holder.chargeBackButton.setVisibility(View.VISIBLE);
            holder.reprintButton.setVisibility(View.GONE);
        } else if ("2".equals(order.getStatus())) {     //已确认订餐
            holder.background.setBackgroundResource(R.drawable.order_confirm_bg);
            holder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.TextColorWhiteGrayMore));
            holder.chargeBackButton.setBackgroundResource(R.drawable.selector_btn_order_reprint);
            holder.chargeBackButton.setTextColor(ContextCompat.getColor(context, R.color.order_no_confirm_text_color));
            holder.reprintButton.setBackgroundResource(R.drawable.selector_btn_order_reprint);
            holder.reprintButton.setTextColor(ContextCompat.getColor(context, R.color.order_no_confirm_text_color));
            holder.confirmButton.setVisibility(View.GONE);
            holder.chargeBackButton.setVisibility(View.VISIBLE);
            holder.reprintButton.setVisibility(View.VISIBLE);
        } else if ("4".equals(order.getStatus())) {
            holder.background.setBackgroundResource(R.drawable.order_confirm_bg);
            holder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.TextColorWhiteGrayMore));
            holder.reprintButton.setBackgroundResource(R.drawable.selector_btn_order_reprint);
            holder.reprintButton.setTextColor(ContextCompat.getColor(context, R.color.order_no_confirm_text_color));
            holder.confirmButton.setVisibility(View.GONE);
            holder.chargeBackButton.setVisibility(View.GONE);
            holder.reprintButton.setVisibility(View.VISIBLE);
        }
        // formatOrderSource turns the order's origin and type into the label shown in the
        // table-name field. The same text is later handed to the listener.
        holder.tableName.setText(ToastUtils.formatOrderSource(order.getOrigin(), order.getType()));
        holder.date.setText(order.getAddtime());
        holder.orderNum.setText(order.getOrderno());
        holder.money.setText("￥" + ToastUtils.formatMoney(order.getAmount()));
        // Joins item names with "," and trims the last comma, so items "Rice" and "Soup" show
        // "Rice,Soup". With a null or empty item list, the meal text is not set and keeps any
        // earlier value.
        if (order.getItems() != null && order.getItems().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (GetTakeoutOrderListResultBean.RowsEntity.ItemsEntity item : order.getItems()) {
                stringBuilder.append(item.getName()).append(",");
            }
            if (stringBuilder.length()>=1){
                stringBuilder.deleteCharAt(stringBuilder.length()-1);
            }
            holder.meal.setText(stringBuilder.toString());
        }

        // These listeners are replaced on every bind and capture this row's position and order.
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onConfirmOrder(position, order, holder.tableName.getText().toString());
            }
        });
        holder.reprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onReprintOrder(position, order, holder.tableName.getText().toString());
            }
        });
        holder.chargeBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onChargeBack(position, order, holder.tableName.getText().toString());
            }
        });
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row.
     */
    static class TakeoutViewHolder {

        public TextView tableName,date,meal,orderNum,money;
        public TextView reprintButton,confirmButton,chargeBackButton;
        public View divider;
        public LinearLayout background;
    }

    /**
     * Each callback receives the adapter position, the order itself and the source label shown in
     * the row.
     */
    public interface TakeoutActionListener {

        void onConfirmOrder(int position, GetTakeoutOrderListResultBean.RowsEntity order, String tableNoStr);   //确认订单

        void onReprintOrder(int position, GetTakeoutOrderListResultBean.RowsEntity order, String tableNoStr);  //再次打印

        void onChargeBack(int position, GetTakeoutOrderListResultBean.RowsEntity order, String tableNoStr);   //退款

    }
}
