package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义更多备注的adapter
 *
 */
public class SelectableRemarkAdapter extends BaseListAdapter<String> {

    /**
     * Kept separately from the base class context, and used only to resolve colors.
     */
    private Context          colorContext;
    /**
     * Remarks to show as preselected. Matching is by text; each entry selects the first item equal
     * to it and is then taken out. Null means nothing is preselected.
     */
    private List<String> selectedRemarks;
    /**
     * Selection state keyed by row position with the row's text as value. It lives in the adapter,
     * not the rows, because row views are reused.
     */
    private Map<Integer,String> selectedPositions = new HashMap<Integer, String>();
    private OnRemarkSelectedListener listener;

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public SelectableRemarkAdapter(Context context, OnRemarkSelectedListener listener) {
        super(context);
        this.colorContext = context;
        this.listener = listener;
    }

    /**
     * This does not refresh the list; the caller has to trigger a redraw before the new selection
     * shows.
     */
    public void setSelectedRemarks(List<String> selectedRemarks) {
        this.selectedRemarks = selectedRemarks;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder   mViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_remark, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_remark);
            mViewHolder.text = (TextView) convertView.findViewById(R.id.tv_remark);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        String text = items.get(position);
        mViewHolder.text.setText(text);
        // A preselected remark is recorded and reported to the listener at its first bind, then
        // leaves the list, so a later tap that deselects it stays. The row's style follows the
        // map, since a reused row may still show another remark's style.
        if(selectedRemarks != null && selectedRemarks.remove(text)){
            selectedPositions.put(position,mViewHolder.text.getText().toString());
            listener.onSelectionChanged(selectedPositions);
        }
        showSelected(mViewHolder, selectedPositions.containsKey(position));

        final ViewHolder viewHolder = mViewHolder;

        mViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles the row: selected rows go back to the normal style and leave the
                // map, others take the highlighted style and are added.
                if (selectedPositions.containsKey(position)) {
                    showSelected(viewHolder, false);
                    selectedPositions.remove(position);
                } else {
                    showSelected(viewHolder, true);
                    selectedPositions.put(position, viewHolder.text.getText().toString());
                }
                // The listener always gets the live map, not a copy, after each toggle.
                listener.onSelectionChanged(selectedPositions);
            }
        });
        return convertView;
    }

    /**
     * Highlighted style for a selected row, the normal style otherwise.
     */
    private void showSelected(ViewHolder holder, boolean selected) {
        holder.layout.setBackgroundResource(selected ? R.drawable.btn_corner_normal : R.drawable.add_remark_bg);
        holder.text.setTextColor(ContextCompat.getColor(colorContext, selected ? R.color.TextColorWhite : R.color.colorNormal));
    }

    /**
     * Receives the current selection, position to remark text.
     */
    public interface OnRemarkSelectedListener {
        void onSelectionChanged(Map<Integer,String> data);
    }

    static class ViewHolder {
        public RelativeLayout layout;
        public TextView text;
    }
}
