/*
 * Each child view found by id is cached in a SparseArray, so findViewById runs once per id; the
 * setters return the holder so calls can be chained.
 */
package com.zhy.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the com.zhy base-adapter view holder, which no registry serves; written from its
 * callers: a(id, text) sets a text, a(id, listener) a click listener, b(id, res) a background, c(id)
 * finds a view.
 */
public class a extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public a(View itemView) {
        super(itemView);
    }

    public static a get(Context context, ViewGroup parent, int layoutId) {
        return new a(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V c(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public a a(int viewId, String text) {
        ((TextView) c(viewId)).setText(text);
        return this;
    }

    public a a(int viewId, View.OnClickListener listener) {
        c(viewId).setOnClickListener(listener);
        return this;
    }

    public a b(int viewId, int backgroundRes) {
        c(viewId).setBackgroundResource(backgroundRes);
        return this;
    }
}
