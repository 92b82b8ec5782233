/*
 * Holds a list of items of type T for an Android list view and answers count, item, id and
 * emptiness queries from that list, while subclasses still supply getView. Each method that
 * changes the list calls notifyDataSetChanged so the attached view redraws.
 */
package com.restaurant.diandian.merchant.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<>();
    protected LayoutInflater inflater;
    protected Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // Stores the caller's list reference, not a copy, so later changes to that list show up
        // here. Passing null makes getCount and isEmpty throw NullPointerException.
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever items before it are added
        // or removed.
        return position;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }
}
