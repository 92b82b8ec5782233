/*
 * Shows a list of strings as selectable buttons with at most one highlighted, and reports the
 * chosen text to the listener. Tapping a different row moves the highlight and redraws the list.
 * Tapping the highlighted row again does nothing, and a "..." entry is reported without being
 * highlighted.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;

public class NumberChoiceAdapter extends BaseListAdapter<String> {

    private Context             colorContext;
    /**
     * -1 means no row is highlighted, which stays the case until the first tap on an item other
     * than "...".
     */
    private int                 selectedPosition = -1;
    private OnItemSelectedListener listener;

    public NumberChoiceAdapter(Context context, OnItemSelectedListener listener) {
        super(context);
        this.colorContext = context;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_num, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_name);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final String item = items.get(position);
        mViewHolder.name.setText(item);
        // Both branches set the background and the text color, so a recycled row that was
        // highlighted before goes back to the normal style.
        if (selectedPosition == position) {
            mViewHolder.layout.setBackgroundResource(R.mipmap.bg_button_oval_small_sel);
            mViewHolder.name.setTextColor(colorContext.getResources().getColor(R.color.colorNormal));
        } else {
            mViewHolder.layout.setBackgroundResource(R.mipmap.bg_button_oval_small_nor);
            mViewHolder.name.setTextColor(colorContext.getResources().getColor(R.color.TextColor_D4D4D4));
        }

        mViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //"..."项只通知监听，不改变选中位置
                if ("...".equals(item)) {
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                } else if (selectedPosition != position) {
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String text);
    }

    static class ViewHolder {
        public RelativeLayout layout;
        public TextView       name;
    }
}
