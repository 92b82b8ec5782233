/*
 * Abstract generic adapter that passes its constructor arguments to the superclass; setItems
 * assigns the given list to the inherited field d.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;

import com.zhy.base.adapter.recyclerview.a;

import java.util.List;

public abstract class ListAdapter<T> extends a<T> {

    @SuppressWarnings("rawtypes")
    public ListAdapter(Context context, int layoutId, List list) {
        super(context, layoutId, list);
    }

    public void setItems(List<T> items) {
        this.d = items;
    }
}
