/*
 * Adds the same bottom gap under every row, the last one included, and no gap on the other sides.
 */
package com.restaurant.diandian.merchant.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given number of pixels below each row.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacingItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set, so a row's top, left and right keep the zero offsets
        // RecyclerView starts from.
        outRect.bottom = space;
    }
}
