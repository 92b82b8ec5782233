/*
 * RecyclerView with no behavior of its own; swipes are handled inside each SwipeMenuLayout row.
 */
package com.restaurant.diandian.merchant.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView that holds SwipeMenuLayout rows; the rows handle their own swipes.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
