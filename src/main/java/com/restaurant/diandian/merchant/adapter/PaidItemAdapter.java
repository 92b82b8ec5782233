/*
 * Shows the paid lines of a table's current bill in a RecyclerView, each as an item_simple row
 * that can be swiped to start an action. onBindViewHolder shows the amount either as a weight with
 * its unit and a per-unit price or as a count with the line price, adds an optional exception
 * note, and picks the enabled swipe direction from the completion flag. Tapping cancel in the
 * right menu, or opening the left menu, closes that menu and then, 100 ms later through the
 * handler, calls the listener with the row's position. setItems swaps the whole list and rebinds
 * every row.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.GetTablePosCurrentBillDetailResultBean;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.view.SwipeMenuCallbacks;
import com.restaurant.diandian.merchant.view.SwipeMenuLayout;

import java.util.List;

public class PaidItemAdapter extends RecyclerView.Adapter {
    /**
     * Bound to the looper of the thread that builds the adapter; it delays the listener calls
     * until after the swipe menu has begun to close.
     */
    private Handler handler = new Handler();
    private Context context;
    private List<GetTablePosCurrentBillDetailResultBean.ArrYiFuEntity> items;
    /**
     * Set through setListener, not the constructor; both delayed callbacks call it without a null
     * check, so it has to be set before a user can cancel or swipe a row.
     */
    private OnPaidItemActionListener listener;

    public PaidItemAdapter(Context context, List<GetTablePosCurrentBillDetailResultBean.ArrYiFuEntity> items) {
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
        PaidViewHolder holder = new PaidViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PaidViewHolder h = (PaidViewHolder) holder;

        GetTablePosCurrentBillDetailResultBean.ArrYiFuEntity bean = items.get(position);

        h.nameText.setText(bean.getItemName());
        // An empty or null weight means a counted item. The "".equals form does not throw on null,
        // and the null check after it catches that case.
        if ("".equals(bean.getWeight()) || bean.getWeight() == null) {
            // isWholeNumber decides whether the count is cut to an int: num 2.0 prints as "2.0",
            // which contains ".0", so the row shows "x2", while num 1.5 shows "x1.5".
            h.numText.setText("x" + (isWholeNumber("" + bean.getNum()) ? String.valueOf((int) bean.getNum()) : String.valueOf(bean.getNum())));
            h.moneyText.setText(ToastUtils.formatPrice(String.valueOf(bean.getPrice())));
        } else {
            // Any non-empty weight has to be numeric text, since Double.parseDouble throws
            // NumberFormatException otherwise.
            double d = Double.parseDouble(bean.getWeight());
            if (d > 0) {
                h.numText.setText("x" + d + bean.getUnit());
                // The shown price is the line price divided by the weight: price 30 with weight
                // 1.5 and unit kg shows "x1.5kg" and formats 20.0.
                h.moneyText.setText(ToastUtils.formatPrice(String.valueOf(bean.getPrice() / d)));
            } else {
                // A weight of zero or less falls back to the count display, so the division above
                // only runs with a positive divisor.
                h.numText.setText("x" + (isWholeNumber("" + bean.getNum()) ? String.valueOf((int) bean.getNum()) : String.valueOf(bean.getNum())));
                h.moneyText.setText(ToastUtils.formatPrice(String.valueOf(bean.getPrice())));
            }
        }
        if (bean.getIsException() == 1) {
            h.exceptionText.setVisibility(View.VISIBLE);
            h.exceptionText.setText("(" + ToastUtils.formatRemark(bean.getExceptionRemark()) + ")");
        } else {
            h.exceptionText.setVisibility(View.GONE);
        }
        // isComplete 1 allows only the right swipe that reveals cancel and shows the divider; any
        // other value allows only the left swipe and hides the divider.
        if (items.get(position).getIsComplete() == 1) {
            h.swipeLayout.setSwipeFromLeftEnable(false);
            h.swipeLayout.setSwipeFromRightEnable(true);
            h.divider.setVisibility(View.VISIBLE);
        } else {
            h.swipeLayout.setSwipeFromLeftEnable(true);
            h.swipeLayout.setSwipeFromRightEnable(false);
            h.divider.setVisibility(View.GONE);
        }
        // Listeners are set again on each bind, so a recycled holder reports the position captured
        // at its latest bind.
        h.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed first and the callback waits 100 ms, so the listener runs
                // after the close has started rather than during the tap.
                h.swipeLayout.closeRightMenu();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancel(position);
                    }
                }, 100);
            }
        });
        // Opening the left menu is the trigger itself: the menu is closed at once and onSwipeLeft
        // follows 100 ms later.
        h.swipeLayout.setLeftListener(new SwipeMenuCallbacks.LeftSwipeListener() {
            @Override
            public void onOpened() {
                h.swipeLayout.closeLeftMenu();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSwipeLeft(position);
                    }
                }, 100);
            }
        });
    }

    public void setListener(OnPaidItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the reference and rebinds every row from the new list; positions given out before
     * the call refer to the old list.
     */
    public void setItems(List<GetTablePosCurrentBillDetailResultBean.ArrYiFuEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // True when the text contains ".0" after its first character
    public boolean isWholeNumber(String s) {
        // For example "3.0" gives true and "12.5" gives false; because the index has to be above
        // 0, text that starts with ".0" gives false.
        return s.indexOf(".0") > 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever setItems swaps the list.
        return position;
    }

    /**
     * Finds every view of item_simple once per row, including the swipe layout and the cancel view
     * that the bind step wires up.
     */
    public static class PaidViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, exceptionText, numText, moneyText;
        public View divider;

        public SwipeMenuLayout swipeLayout;
        public TextView cancelText;

        public PaidViewHolder(View itemView) {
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

    /**
     * Both callbacks receive the row's position: onCancel after a tap on the cancel view, and
     * onSwipeLeft after the left menu opens.
     */
    public interface OnPaidItemActionListener {
        void onCancel(int position);

        void onSwipeLeft(int position);
    }
}
