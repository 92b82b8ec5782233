/*
 * Scroll container with no behavior beyond ScrollView's; both constructor arguments go straight to
 * it.
 */
package com.restaurant.diandian.merchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The bill screens' scroll container (a plain ScrollView).
 */
public class MyScrollview extends ScrollView {

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
