/*
 * Every row inflates layout c through the holder's get and is bound by passing element
 * d.get(position) to convert; a null list counts as zero rows.
 */
package com.zhy.base.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the com.zhy base-adapter's common RecyclerView adapter, which no registry serves;
 * written from its callers: one item layout, the list in field d, and convert(holder, item) to
 * bind a row.
 */
public abstract class a<T> extends RecyclerView.Adapter<com.zhy.base.adapter.a> {

    protected Context b;
    protected int c;
    protected List<T> d;

    public a(Context context, int layoutId, List<T> datas) {
        this.b = context;
        this.c = layoutId;
        this.d = datas;
    }

    public abstract void convert(com.zhy.base.adapter.a holder, T t);

    @Override
    public com.zhy.base.adapter.a onCreateViewHolder(ViewGroup parent, int viewType) {
        return com.zhy.base.adapter.a.get(b, parent, c);
    }

    @Override
    public void onBindViewHolder(com.zhy.base.adapter.a holder, int position) {
        convert(holder, d.get(position));
    }

    @Override
    public int getItemCount() {
        return d == null ? 0 : d.size();
    }
}
