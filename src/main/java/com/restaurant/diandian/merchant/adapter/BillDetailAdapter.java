/*
 * Shows the lines of a bill in a RecyclerView, one row per entry of the list given at
 * construction, using the item_simple row layout. onCreateViewHolder inflates a row and
 * BillDetailViewHolder looks up its views once. onBindViewHolder then fills the name, the count,
 * the discount price and an optional exception note from the entry at that position. Swiping is
 * switched off in both directions on every bind, so the row's swipe menu never opens in this list.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.GetBillDetailResultBean;
import com.restaurant.diandian.merchant.view.SwipeMenuLayout;

import java.util.List;

public class BillDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Stored as given, not copied; the row count and each bound row are read from it whenever the
     * RecyclerView asks.
     */
    private List<GetBillDetailResultBean.ResultEntity.ItemArrEntity> items;

    public BillDetailAdapter(Context context, List<GetBillDetailResultBean.ResultEntity.ItemArrEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_simple, parent, false);
        BillDetailViewHolder holder = new BillDetailViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BillDetailViewHolder h = (BillDetailViewHolder) holder;

        GetBillDetailResultBean.ResultEntity.ItemArrEntity bean = items.get(position);

        h.nameText.setText(bean.getItemName());
        // The count gets an x prefix, so a num of 3 shows as "x3".
        h.numText.setText("x" + bean.getNum());
        h.moneyText.setText(String.valueOf(bean.getDiscountPrice()));
        // Only a flag of exactly 1 shows the note in brackets; any other value hides the view with
        // GONE. Both branches set visibility because a recycled holder may still show the previous
        // row's note.
        if (bean.getIsException() == 1) {
            h.exceptionText.setVisibility(View.VISIBLE);
            h.exceptionText.setText("(" + bean.getExceptionRemark() + ")");
        } else {
            h.exceptionText.setVisibility(View.GONE);
        }
        // item_simple also backs the paid and unpaid rows, which turn swiping on; here both
        // directions are set off on every bind.
        h.swipeLayout.setSwipeFromLeftEnable(false);
        h.swipeLayout.setSwipeFromRightEnable(false);
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions, so an id names a place in the list rather than a particular
        // bill line.
        return position;
    }

    /**
     * Resolves every view of item_simple once per row; divider and cancelText are looked up but
     * this adapter never touches them.
     */
    public static class BillDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, exceptionText, numText, moneyText;
        public View divider;

        public SwipeMenuLayout swipeLayout;
        public TextView cancelText;

        public BillDetailViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            exceptionText = (TextView) itemView.findViewById(R.id.tv_exception);
            numText = (TextView) itemView.findViewById(R.id.tv_num);
            moneyText = (TextView) itemView.findViewById(R.id.tv_money);
            divider = itemView.findViewById(R.id.view);

            swipeLayout = (SwipeMenuLayout) itemView.findViewById(R.id.sml);
            cancelText = (TextView) itemView.findViewById(R.id.tv_cancel);
        }
    }
}
