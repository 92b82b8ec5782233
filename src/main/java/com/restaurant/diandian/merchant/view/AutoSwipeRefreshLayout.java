/*
 * Keeps its own reference to the refresh listener, because SwipeRefreshLayout calls it only after
 * a user pull. autoRefresh uses that reference to show the spinner and run the same refresh from
 * code.
 */
package com.restaurant.diandian.merchant.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout whose refresh can be started from code: autoRefresh shows the spinner and
 * calls the OnRefreshListener.
 */
public class AutoSwipeRefreshLayout extends SwipeRefreshLayout {
    private OnRefreshListener listener;

    public AutoSwipeRefreshLayout(Context context) {
        super(context);
    }

    public AutoSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        // Passing null clears the reference, so autoRefresh then only shows the spinner.
        this.listener = listener;
    }

    public void autoRefresh() {
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
    }
}
