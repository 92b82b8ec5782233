/*
 * Shows each bill line with a box that flags the dish and three reason boxes, and keeps the flags
 * in a map from cfdetailkey to ExceptionBean. Subclasses only supply the five field accessors;
 * binding, state and callbacks all live here. Ticking the main box creates or drops a bean and
 * redraws every row, so the reason boxes enable or disable. Ticking a reason edits that bean's
 * list in place. Each change hands the whole map to the listener, so the screen always holds the
 * current flags.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.ExceptionBean;
import com.restaurant.diandian.merchant.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bill lines on FlagBillActivity: a dish ticked as an exception gets an ExceptionBean (keyed by
 * cfdetailkey) whose list holds the reasons ticked for it; the listener hears every change. The
 * paid and unpaid lines are two bean types with the same fields, read through the accessors below.
 */
public abstract class FlagBillAdapter<T> extends RecyclerView.Adapter<FlagBillAdapter.ViewHolder> {

    /**
     * The order must match holder.reasons (cb_quality, cb_order, cb_material), because the bind
     * loop pairs them by index; these strings are what go into each bean's list.
     */
    private static final String[] REASONS = {"质量问题", "订单错误", "原料不足"};

    private Context context;
    private List<T> items;
    /**
     * A key is present only while its line is flagged; when it is absent, binding leaves the row
     * unticked and its reasons disabled.
     */
    private Map<String, ExceptionBean> exceptions = new HashMap<>();
    /**
     * Optional; every call checks it for null.
     */
    private ExceptionListener listener;

    public FlagBillAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract String getItemName(T item);

    protected abstract float getNum(T item);

    protected abstract double getPrice(T item);

    /**
     * Must differ between lines: it is the map key, so two lines with the same value would share
     * one flag.
     */
    protected abstract String getCfdetailkey(T item);

    /**
     * Stored in the bean as text through String.valueOf, e.g. 42 becomes "42".
     */
    protected abstract int getItemkey(T item);

    public void setExceptionListener(ExceptionListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_flag_bill, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final T item = items.get(position);
        holder.name.setText(getItemName(item));
        float num = getNum(item);
        // Whole counts drop the decimals: 2.0f shows as "x2", 1.5f as "x1.5".
        holder.num.setText("x" + (num == (int) num ? String.valueOf((int) num) : String.valueOf(num)));
        holder.money.setText(ToastUtils.formatPrice(getPrice(item)));
        // Null when this line is not flagged.
        final ExceptionBean bean = exceptions.get(getCfdetailkey(item));
        // Detaches the listener a recycled holder still carries from its previous line, so the
        // setChecked below doesn't flag or unflag that other line.
        holder.select.setOnCheckedChangeListener(null);
        holder.select.setChecked(bean != null);
        holder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking drops the bean along with its reasons, so ticking again starts from an
                // empty list.
                if (isChecked) {
                    ExceptionBean exception = new ExceptionBean();
                    exception.setCfdetailkey(getCfdetailkey(item));
                    exception.setItemkey(String.valueOf(getItemkey(item)));
                    exception.setList(new ArrayList<String>());
                    exceptions.put(getCfdetailkey(item), exception);
                } else {
                    exceptions.remove(getCfdetailkey(item));
                }
                // Redraws every row, so this row's reason boxes pick up the new enabled state.
                notifyDataSetChanged();
                // Passes the adapter's own map, not a copy, so later ticks change what the
                // listener already holds.
                if (listener != null) listener.onExceptionChanged(exceptions);
            }
        });
        for (int i = 0; i < REASONS.length; i++) {
            final String reason = REASONS[i];
            CheckBox box = holder.reasons[i];
            // Cleared for the same reason as the main box: rebinding must not fire the previous
            // line's handler.
            box.setOnCheckedChangeListener(null);
            // Reasons can be picked only on a flagged line.
            box.setEnabled(bean != null);
            box.setChecked(bean != null && bean.getList().contains(reason));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ExceptionBean exception = exceptions.get(getCfdetailkey(item));
                    // Guards against a tick that arrives after the line was unflagged.
                    if (exception == null) return;
                    // Removing first means a reason is never listed twice, whether the box is
                    // ticked or unticked.
                    exception.getList().remove(reason);
                    if (isChecked) exception.getList().add(reason);
                    if (listener != null) listener.onExceptionChanged(exceptions);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty one.
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, num, money;
        CheckBox select;
        CheckBox[] reasons;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            num = (TextView) itemView.findViewById(R.id.tv_num);
            money = (TextView) itemView.findViewById(R.id.tv_money);
            select = (CheckBox) itemView.findViewById(R.id.cb_select);
            reasons = new CheckBox[]{(CheckBox) itemView.findViewById(R.id.cb_quality),
                    (CheckBox) itemView.findViewById(R.id.cb_order),
                    (CheckBox) itemView.findViewById(R.id.cb_material)};
        }
    }

    public interface ExceptionListener {
        void onExceptionChanged(Map<String, ExceptionBean> exceptions);
    }
}
