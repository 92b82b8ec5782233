/*
 * Shows the items of a takeout order in a RecyclerView, using the item_simple row layout with one
 * row per entry of the list given at construction. onCreateViewHolder inflates the row and
 * TakeoutViewHolder looks its views up once; onBindViewHolder writes the name, count and price.
 * These rows show no exception note and never swipe, and the adapter offers no way to replace the
 * list or to listen for actions.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.GetTakeoutOrderListResultBean;
import com.restaurant.diandian.merchant.view.SwipeMenuLayout;

import java.util.List;

public class TakeoutItemAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held as given, not copied, and never replaced after construction.
     */
    private List<GetTakeoutOrderListResultBean.RowsEntity.ItemsEntity> items;

    public TakeoutItemAdapter(Context context, List<GetTakeoutOrderListResultBean.RowsEntity.ItemsEntity> items) {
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
        TakeoutViewHolder holder = new TakeoutViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TakeoutViewHolder h = (TakeoutViewHolder) holder;

        GetTakeoutOrderListResultBean.RowsEntity.ItemsEntity bean = items.get(position);

        h.nameText.setText(bean.getName());
        // A num of 2 shows as "x2".
        h.numText.setText("x" + bean.getNum());
        // The price goes to setText as the entry holds it, without the ToastUtils.formatPrice step
        // used by the paid and unpaid adapters.
        h.moneyText.setText(bean.getPrice());
        // Hidden on every bind because item_simple contains a note view that has no data here.
        h.exceptionText.setVisibility(View.GONE);
        // Swiping is locked in both directions, so the cancel view in the layout is never
        // revealed.
        h.swipeLayout.setSwipeFromLeftEnable(false);
        h.swipeLayout.setSwipeFromRightEnable(false);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions.
        return position;
    }

    /**
     * Looks up every view of item_simple once; divider and cancelText are found but not used by
     * this adapter.
     */
    public static class TakeoutViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, exceptionText, numText, moneyText;
        public View divider;

        public SwipeMenuLayout swipeLayout;
        public TextView cancelText;

        public TakeoutViewHolder(View itemView) {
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
