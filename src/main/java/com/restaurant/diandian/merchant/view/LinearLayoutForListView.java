/*
 * Lays out every row of an adapter at once, stacked vertically, so a list can sit inside a
 * scrolling page without scrolling itself. setAdapter builds the rows once and puts a stretched
 * divider image between each pair, so three rows get two dividers.
 */
package com.restaurant.diandian.merchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that shows every row of an adapter at once (for lists inside a scrolling
 * page), with a divider image between the rows.
 */
public class LinearLayoutForListView extends LinearLayout {

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter, int dividerRes) {
        // Clears earlier rows so a repeat call rebuilds from scratch. Later changes to the adapter
        // show only after another call.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i > 0) {
                ImageView divider = new ImageView(getContext());
                divider.setImageResource(dividerRes);
                divider.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            addView(adapter.getView(i, null, this));
        }
    }
}
