/*
 * Shows floors with one checkbox each, in single- or multi-choice mode, and reports every tap to
 * the listener along with the floor and the mode. Floor ids preselected from the given FloorBean
 * seed the checked set. In multi-choice mode, taps add ids to that set and remove them, and each
 * bind checks a row when its id is in the set. In single-choice mode the preselected ids drive the
 * checkboxes only until the first tap; after that, only the row at checkedPosition is checked.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;
import com.restaurant.diandian.merchant.bean.FloorBean;
import com.restaurant.diandian.merchant.bean.GetFloorListResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：楼层选择adapter
 */

public class FloorSelectAdapter extends BaseListAdapter<GetFloorListResultBean.ResultsEntity> {

    private OnFloorCheckedListener listener;
    private boolean singleChoice;//单选还是复选
    private int checkedPosition = -1;//checkbox单击的位置
    //查询出来的楼层
    private List<String> selectedFloorIds;
    private FloorBean floorBean;
    /**
     * Once set, it stays true for the adapter's lifetime; in single-choice mode the floors
     * preselected from floorBean are then no longer applied.
     */
    private boolean userChanged;//手动选择了一个或多个楼层，不再根据默认选择的楼层选中

    public FloorSelectAdapter(Context context, FloorBean floorBean,boolean singleChoice, OnFloorCheckedListener listener) {
        super(context);
        this.listener = listener;
        this.singleChoice = singleChoice;
        this.floorBean = floorBean;
        selectedFloorIds = new ArrayList<>();
        // A null FloorBean or a null floor list leaves nothing preselected; duplicate ids are
        // added as they come.
        if (this.floorBean != null && this.floorBean.getFloors() != null) {
            List<FloorBean.Entity> floors = this.floorBean.getFloors();//已经选择的楼层
            for (FloorBean.Entity f : floors) {
                selectedFloorIds.add(f.getFloorid());
            }
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_area_list, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final GetFloorListResultBean.ResultsEntity floor = items.get(position);
        mViewHolder.name.setText(floor.getFloorname());
        // The click listener is replaced on every bind so that the captured floor and position
        // match what the row now shows.
        mViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                // Set before notifying, so later single-choice redraws stop using the preselected ids.
                userChanged = true;
                if (!singleChoice) {
                    if (isChecked) {
                        // The contains check keeps a repeated check of the same floor from adding
                        // a second copy of its id.
                        if (!selectedFloorIds.contains(floor.getFloorid())) {
                            selectedFloorIds.add(floor.getFloorid());
                        }
                    } else {
                        selectedFloorIds.remove(floor.getFloorid());
                    }
                }
                if (listener != null) {
                    listener.onFloorChecked(isChecked, singleChoice, floor);
                }
                //单选时，处理单击后checkbox状态
                if (singleChoice) {
                    // Example: rows A (position 0) and B, with B preselected; tapping A sets
                    // checkedPosition to 0, and the redraw checks A and unchecks B because B's
                    // position is not 0. Unchecking only clears the position and does not redraw,
                    // relying on the tapped box already showing unchecked.
                    if (isChecked) {
                        checkedPosition = position;
                        notifyDataSetChanged();
                    } else {
                        checkedPosition = -1;
                    }
                }
            }
        });
        if (!userChanged || !singleChoice) {//多选时按当前选中的楼层选中；单选手动选择后不再根据默认楼层选中
            if (selectedFloorIds != null && selectedFloorIds.contains(floor.getFloorid())) {
                mViewHolder.checkBox.setChecked(true);
            } else {
                mViewHolder.checkBox.setChecked(false);
            }
        }
        //单选的adapter处理（手动选择后才按单击位置选中，之前保留默认选中的楼层）
        if (singleChoice && userChanged) {
            if (position == checkedPosition) {
                mViewHolder.checkBox.setChecked(true);
            } else {
                mViewHolder.checkBox.setChecked(false);
            }
        }

        return convertView;
    }

    public interface OnFloorCheckedListener {
        void onFloorChecked(boolean isChecked, boolean singleChoice, GetFloorListResultBean.ResultsEntity floor);
    }

    static class ViewHolder {
        public TextView name;
        public CheckBox checkBox;
    }
}
