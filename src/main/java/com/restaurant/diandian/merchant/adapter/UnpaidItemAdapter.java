/*
 * Shows the unpaid lines of a table's current bill in a RecyclerView, each as an item_simple row
 * with a swipe menu. onBindViewHolder writes either a weight with its unit and a price per unit,
 * or a count with the line price, shows an exception note when the line is flagged, and enables
 * one swipe direction depending on completion. Tapping cancel in the right menu or opening the
 * left menu closes the menu and, after 100 ms on the handler, passes the row's position to the
 * listener. setItems replaces the list and rebinds all rows.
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

public class UnpaidItemAdapter extends RecyclerView.Adapter {
    /**
     * Tied to the looper of the thread that creates the adapter, and used only to delay listener
     * callbacks by 100 ms.
     */
    private Handler handler = new Handler();
    private Context context;
    private List<GetTablePosCurrentBillDetailResultBean.ArrWeiFuEntity> items;
    /**
     * Comes from setListener rather than the constructor; the delayed callbacks use it unchecked,
     * so it has to be set before rows can be cancelled or swiped.
     */
    private OnUnpaidItemActionListener listener;

    public UnpaidItemAdapter(Context context, List<GetTablePosCurrentBillDetailResultBean.ArrWeiFuEntity> items) {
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
        UnpaidViewHolder holder = new UnpaidViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final UnpaidViewHolder h = (UnpaidViewHolder) holder;

        GetTablePosCurrentBillDetailResultBean.ArrWeiFuEntity bean = items.get(position);

        h.nameText.setText(bean.getItemName());
        // A null or empty weight selects the count display; testing "".equals first keeps a null
        // weight from throwing before the null test sees it.
        if ("".equals(bean.getWeight()) || bean.getWeight() == null) {
            // The count drops its decimal part when isWholeNumber accepts its text: 4.0 shows as
            // "x4", and 0.5 stays "x0.5".
            h.numText.setText("x" + (isWholeNumber("" + bean.getNum()) ? String.valueOf((int) bean.getNum()) : String.valueOf(bean.getNum())));
            h.moneyText.setText(ToastUtils.formatPrice(String.valueOf(bean.getPrice())));
        } else {
            // A non-empty weight is parsed as a double, so text that is not a number makes
            // Double.parseDouble throw NumberFormatException.
            double d = Double.parseDouble(bean.getWeight());
            if (d > 0) {
                h.numText.setText("x" + d + bean.getUnit());
                // The price shown is per unit of weight: price 18 with weight 0.6 gives 30.0
                // before formatting, next to "x0.6" plus the unit.
                h.moneyText.setText(ToastUtils.formatPrice(String.valueOf(bean.getPrice() / d)));
            } else {
                // A weight of zero or below is shown like a counted item, which keeps the division
                // above from running with a zero divisor.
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
        // Complete lines (flag 1) may only be swiped to the right, which reveals cancel, and show
        // the divider; all others may only be swiped to the left and hide the divider.
        if (items.get(position).getIsComplete() == 1) {
            h.swipeLayout.setSwipeFromLeftEnable(false);
            h.swipeLayout.setSwipeFromRightEnable(true);
            h.divider.setVisibility(View.VISIBLE);
        } else {
            h.swipeLayout.setSwipeFromLeftEnable(true);
            h.swipeLayout.setSwipeFromRightEnable(false);
            h.divider.setVisibility(View.GONE);
        }

        // Set on every bind so that a recycled holder acts on the position from its latest bind.
        h.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing before the delayed call lets the menu start its close animation before
                // the listener runs, 100 ms later.
                h.swipeLayout.closeRightMenu();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancel(position);
                    }
                }, 100);

            }
        });
        // The left menu is never left open: reaching the opened state closes it and schedules
        // onSwipeLeft 100 ms later.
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

    public void setListener(OnUnpaidItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps the list reference and rebinds every row; positions handed out earlier may then point
     * at different lines.
     */
    public void setItems(List<GetTablePosCurrentBillDetailResultBean.ArrWeiFuEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // True when the text contains ".0" after its first character
    public boolean isWholeNumber(String s) {
        // For example "2.0" gives true and "2.5" gives false; the result is false when ".0" sits
        // at the very start, since the index must be above 0.
        return s.indexOf(".0") > 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across setItems calls.
        return position;
    }

    /**
     * Looks up the item_simple views once per row, including the swipe layout and cancel view that
     * the bind step wires to the listener.
     */
    public static class UnpaidViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, exceptionText, numText, moneyText;
        public View divider;

        public SwipeMenuLayout swipeLayout;
        public TextView cancelText;

        public UnpaidViewHolder(View itemView) {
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
     * Both callbacks pass the row's position: onCancel after a tap on the cancel view, and
     * onSwipeLeft once the left menu has opened.
     */
    public interface OnUnpaidItemActionListener {
        void onCancel(int position);

        void onSwipeLeft(int position);
    }
}
