/*
 * Drives a RecyclerView of order lines backed by untyped maps. A map holding a non-null "ismain"
 * value becomes a header row showing its serial number, and every other map becomes a swipeable
 * dish row. onBindViewHolder fills a dish row from the map's values and wires its menu buttons and
 * swipe callbacks. Each action first closes the swipe menu, then reaches the OrderActionListener
 * through the shared Handler 100 ms later. Returning a dish takes two taps, tracked in the return
 * view's tag, and setOnItemActionListener must be called before cancel, urge or a left swipe
 * fires, as those paths call the listener without a null check.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.utils.DensityUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.view.LeftSwipeHandler;
import com.restaurant.diandian.merchant.view.SwipeMenuCallbacks;
import com.restaurant.diandian.merchant.view.SwipeMenuLayout;

import java.util.List;
import java.util.Map;

public class SwipeOrderAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Map> items;
    private OrderActionListener listener;
    /**
     * Posts every delayed step below; all rows share this one instance.
     */
    private Handler handler = new Handler();

    public SwipeOrderAdapter(Context context, List<Map> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns 0 for a header map and 1 for a dish map. onCreateViewHolder and onBindViewHolder
     * both rely on this split to pick the layout and the holder cast.
     */
    @Override
    public int getItemViewType(int position) {
        Map map = items.get(position);
        if (map.get("ismain") != null) {
            return 0; // 主布局类型
        }
        return 1;     // 子类型
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
            return new MainViewHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_simple, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int position) {
        final Map map = items.get(position);
        // Header rows return here, so none of the dish wiring below applies to them.
        if (map.get("ismain") != null) {
            ((MainViewHolder) _holder).text.setText("订餐编号：" + map.get("serialno").toString());
            return;
        }
        // The cast holds because getItemViewType returned type 1 for this position.
        final ItemViewHolder holder = (ItemViewHolder) _holder;
        // "guigename", "name", "price", "num" and "iscomplete" are read with toString(), so each
        // dish map must hold them non-null. An empty guigename shows the bare name; otherwise the
        // row shows a form such as "Noodles(Large)".
        if (TextUtils.isEmpty(map.get("guigename").toString())) {
            holder.name.setText(map.get("name").toString());
        } else {
            holder.name.setText(map.get("name").toString() + "(" + map.get("guigename").toString() + ")");
        }

        // A non-empty, positive "weight" marks a weighed dish: the quantity shows the weight, and
        // the money field shows price divided by weight. For example, price 30 and weight 1.5 give
        // "x1.5" and formatMoney("20.0"). A weight of 0 or less falls back to the plain count.
        if (map.get("weight") != null && !"".equals(map.get("weight").toString())) {
            double weight = Double.parseDouble(map.get("weight").toString());
            if (weight > 0) {
                holder.num.setText("x" + weight); // 称重
                double price = Double.parseDouble(map.get("price").toString());
                holder.money.setText(ToastUtils.formatMoney(String.valueOf(price / weight)));
            } else {
                if (isWholeNumber("" + map.get("num"))) {
                    holder.num.setText("x" + ((int) Double.parseDouble(map.get("num").toString())));
                } else {
                    holder.num.setText("x" + map.get("num"));
                }
                holder.money.setText(ToastUtils.formatMoney(String.valueOf(map.get("price").toString())));
            }
        } else {
            // A whole "num" such as "2.0" is cut to an int so the row shows "x2".
            if (isWholeNumber("" + map.get("num"))) {
                holder.num.setText("x" + ((int) Double.parseDouble(map.get("num").toString()))); // 点菜
            } else {
                holder.num.setText("x" + map.get("num").toString());
            }
            holder.money.setText(ToastUtils.formatMoney(map.get("price").toString()));
        }
        // Only an "isexception" of "1" shows the remark in brackets, and those rows also hide the
        // return button.
        if (map.get("isexception") != null && "1".equals(map.get("isexception").toString())) {
            holder.exception.setVisibility(View.VISIBLE);
            holder.exception.setText("(" + map.get("exceptionremark").toString() + ")");
            holder.returnView.setVisibility(View.GONE);
        } else {
            holder.exception.setVisibility(View.GONE);
            holder.returnView.setVisibility(View.VISIBLE);
        }


        // Both branches enable swiping from both sides. Here the completion flag changes only the
        // divider; the left-swipe handler reads it again later.
        if (map.get("iscomplete").toString().equals("1")) {
            // 已完成的
            holder.swipeLayout.setSwipeFromLeftEnable(true);
            holder.swipeLayout.setSwipeFromRightEnable(true);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            // 未出品的
            holder.swipeLayout.setSwipeFromLeftEnable(true);
            holder.swipeLayout.setSwipeFromRightEnable(true);
            holder.divider.setVisibility(View.GONE);
        }


        holder.cancelView.setVisibility(View.VISIBLE);
        // The posted call uses the position captured at bind time, not the item's later position.
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.swipeLayout.closeMenu();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancelItem(position);
                    }
                }, 100);
            }
        });

        holder.urgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.swipeLayout.closeMenu();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUrge(position);
                    }
                }, 100);
            }
        });


        // With tag "0", a tap closes the menu. After 100 ms it widens the button to 200 dp, sets
        // the confirm text and tag "1", and after another 100 ms reopens the right menu to show
        // it. With tag "1", the shown quantity and the map go to onReturnDish.
        holder.returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getTag() must already hold a value here; onOpened below sets it to "0" whenever
                // the right menu opens.
                if (holder.returnView.getTag().toString().equals("0")) {
                    holder.swipeLayout.closeMenu();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            ViewGroup.LayoutParams params = holder.returnView.getLayoutParams() ;
                            holder.returnView.setVisibility(View.VISIBLE);
                            params.width = DensityUtils.dip2px(context, 200.0F);
                            holder.returnView.setLayoutParams(params);
                            holder.returnView.setText("确    认    退    菜");
                            holder.returnView.setTag("1");

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.swipeLayout.openRightMenu();
                                }
                            }, 100);
                        }
                    }, 100);
                } else {
                    try {
                        if (listener != null) {
                            String num = holder.num.getText().toString();
                            if (!TextUtils.isEmpty(num)) {
                                // Takes the quantity from the shown text by stripping "x"; a
                                // weighed or fractional value such as "x1.5" counts its whole
                                // units, 1, as the return dialog takes whole counts.
                                int s = (int) Double.parseDouble(num.replace("x", ""));
                                listener.onReturnDish(map, s);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(context,"格式错误！");
                    }
                }

            }
        });

        // Each opening of the right menu resets the return button to its narrow 100 dp first step
        // with tag "0", dropping any half-finished confirmation.
        holder.swipeLayout.setRightListener(new LeftSwipeHandler.OnSwipeRightListener() {
            @Override
            public void onOpened() {
                ViewGroup.LayoutParams params = holder.returnView.getLayoutParams() ;
                holder.returnView.setTag("0");
                params.width = DensityUtils.dip2px(context, 100.0F);
                holder.returnView.setLayoutParams(params);
                holder.returnView.setVisibility(View.VISIBLE);
                holder.returnView.setText("退      菜");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
            }
        });

        // A left swipe acts as a command rather than a menu. It closes itself, then after 100 ms
        // calls onReprint for a completed dish or onCancelOrder otherwise, reading "iscomplete" at
        // that moment.
        holder.swipeLayout.setLeftListener(new SwipeMenuCallbacks.LeftSwipeListener() {
            @Override
            public void onOpened() {
                holder.swipeLayout.closeLeftMenu();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (map.get("iscomplete").toString().equals("1")) {
                            listener.onReprint(position);
                        } else {
                            listener.onCancelOrder(position);
                        }
                    }
                }, 100);
            }
        });
    }

    public void setOnItemActionListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps in a new list and redraws every row; the list passed to the constructor is used
     * without a refresh call.
     */
    public void setItems(List<Map> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public static class MainViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        MainViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

    /**
     * Returns true when ".0" occurs after the first character. For example, "2.0" finds index 1
     * and gives true, "2" finds -1 and gives false, and ".0" finds 0 and gives false.
     */
    public boolean isWholeNumber(String variable) {
        return variable.indexOf(".0") > 0;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView name, exception, num, money;
        public View divider;
        public SwipeMenuLayout swipeLayout;
        public TextView cancelView;//取消
        public TextView returnView;//退菜
        public TextView urgeView;//催菜

        public ItemViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_name);
            exception = (TextView) view.findViewById(R.id.tv_exception);
            num = (TextView) view.findViewById(R.id.tv_num);
            money = (TextView) view.findViewById(R.id.tv_money);
            divider = view.findViewById(R.id.view);
            swipeLayout = (SwipeMenuLayout) view.findViewById(R.id.sml);
            cancelView = (TextView) view.findViewById(R.id.tv_cancel);
            returnView = (TextView) view.findViewById(R.id.tv_tuicai);
            urgeView = (TextView) view.findViewById(R.id.tv_cuicai);
        }
    }

    /**
     * Uses the position itself as the item id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Position arguments are the adapter positions captured when the row was bound. onReturnDish
     * instead receives the row's map and a whole quantity.
     */
    public interface OrderActionListener {

        void onCancelOrder(int position);

        void onReprint(int position);

        void onReturnDish(Map map, int num);

        void onCancelItem(int position);

        void onUrge(int position);

    }
}
