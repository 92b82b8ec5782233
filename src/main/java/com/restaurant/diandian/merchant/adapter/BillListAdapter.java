/*
 * Fills each row of a bill list from a GetBillListResultBean.ResultsEntity, using the context and
 * items held by BaseListAdapter. getView inflates a row only when no view is offered for reuse,
 * and keeps the row's child views in a BillViewHolder stored as the view's tag. It then restyles
 * the row by the bill's confirmation and exception flags. The single action button forwards to the
 * BillActionListener given at construction, calling onConfirm or onReprint from the same flag that
 * chose the button's look; it calls the listener without a null check.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;
import com.restaurant.diandian.merchant.bean.GetBillListResultBean;
import com.restaurant.diandian.merchant.utils.ToastUtils;

import java.util.List;

public class BillListAdapter extends BaseListAdapter<GetBillListResultBean.ResultsEntity> {

    /**
     * Receives button presses by list position; it is set once, in the constructor.
     */
    private BillActionListener listener;

    public BillListAdapter(Context context, BillActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        BillViewHolder holder;
        if (convertview == null) {
            convertview = LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
            holder = new BillViewHolder();
            holder.planLayout = (LinearLayout) convertview.findViewById(R.id.layout_plan);
            holder.reasonLayout = (LinearLayout) convertview.findViewById(R.id.layout_reason);
            holder.background = (LinearLayout) convertview.findViewById(R.id.layout_bg);

            holder.tableName = (TextView) convertview.findViewById(R.id.tv_table_name);
            holder.status = (TextView) convertview.findViewById(R.id.tv_status);
            holder.exceptionPlan = (TextView) convertview.findViewById(R.id.tv_exception_plan);
            holder.date = (TextView) convertview.findViewById(R.id.tv_date);
            holder.meal = (TextView) convertview.findViewById(R.id.tv_meal);
            holder.orderNum = (TextView) convertview.findViewById(R.id.tv_order_num);
            holder.money = (TextView) convertview.findViewById(R.id.tv_money);
            holder.exceptionReason = (TextView) convertview.findViewById(R.id.tv_exception_reason);
            holder.confirmButton = (Button) convertview.findViewById(R.id.btn_confirm);
            holder.divider = convertview.findViewById(R.id.view_divider);
            convertview.setTag(holder);
        } else {
            holder = (BillViewHolder) convertview.getTag();
        }
        final GetBillListResultBean.ResultsEntity bill = items.get(position);
        // An isConfirm of 0 means unconfirmed; any other value, not only 1, gets the confirmed
        // look and the reprint label.
        if (bill.getIsConfirm() == 0) {        //未确认订餐
            holder.background.setBackgroundResource(R.drawable.order_no_confirm_bg);
            holder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.order_no_confirm_divider));
            holder.confirmButton.setBackgroundResource(R.drawable.selector_btn_food_manager);
            holder.confirmButton.setTextColor(ContextCompat.getColor(context, R.color.TextColorWhite));
            holder.confirmButton.setText("确认");
        } else {                              //已确认订餐
            holder.background.setBackgroundResource(R.drawable.order_confirm_bg);
            holder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.TextColorWhiteGrayMore));
            holder.confirmButton.setBackgroundResource(R.drawable.selector_btn_order_reprint);
            holder.confirmButton.setTextColor(ContextCompat.getColor(context, R.color.order_no_confirm_text_color));
            holder.confirmButton.setText("再次打印");
        }

        // Only an isException of exactly 1 shows the status, reason and plan areas. The
        // non-exception branch hides those layouts without clearing their texts.
        if (bill.getIsException() == 1) {  //异常订餐
            holder.status.setVisibility(View.VISIBLE);
            holder.reasonLayout.setVisibility(View.VISIBLE);
            holder.planLayout.setVisibility(View.VISIBLE);
            holder.exceptionReason.setText(bill.getExceptionRemark());
            List<String> list = bill.getExceptionRemarkArray();
            // Joins the remark list with ";" and then drops the final separator, so ["a", "b"]
            // builds "a;b;" and shows "a;b". The emptiness check keeps deleteCharAt from running
            // on an empty builder.
            if (null != list && !(list.isEmpty())) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String str : list) {
                    stringBuilder.append(str).append(";");

                }
                holder.exceptionPlan.setText(stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString());
            } else {
                // Clears plan text left over from a recycled exception row when this bill has no
                // plan entries.
                holder.exceptionPlan.setText("");
            }

        } else {                           //正常订餐
            holder.status.setVisibility(View.GONE);
            holder.reasonLayout.setVisibility(View.GONE);
            holder.planLayout.setVisibility(View.GONE);
        }
        holder.tableName.setText(bill.getTableNoStr());
        holder.date.setText(bill.getCreateDate());
        holder.meal.setText(bill.getIntrodue());
        holder.orderNum.setText(bill.getOrderNo());
        // The amount goes through ToastUtils.formatMoney, and the yuan sign is put in front of the
        // result.
        holder.money.setText("￥" + ToastUtils.formatMoney(bill.getAmount()));
        // A new listener replaces the old one on each bind and captures this row's bill and
        // position. It reads isConfirm when tapped, so the call it makes matches the label set
        // above.
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bill.getIsConfirm() == 0) {
                    listener.onConfirm(position);
                } else {
                    listener.onReprint(position);
                }

            }
        });
        return convertview;
    }

    /**
     * Holds the child views so findViewById runs once per inflated row rather than on every bind.
     */
    static class BillViewHolder {

        public TextView tableName;
        public TextView date;
        public TextView meal;
        public TextView orderNum;
        public TextView money;
        public Button confirmButton;
        public View divider;
        public LinearLayout background;
        public LinearLayout reasonLayout;
        public LinearLayout planLayout;
        public TextView status;

        public TextView exceptionReason;
        public TextView exceptionPlan;
    }

    /**
     * Both methods receive the adapter position of the row whose button was tapped.
     */
    public interface BillActionListener {

        void onConfirm(int position);

        void onReprint(int position);

    }
}
