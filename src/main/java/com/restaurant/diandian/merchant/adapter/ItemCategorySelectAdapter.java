/*
 * Shows each category as a check box and tracks the ticked ones in a map from list position to
 * itemcategorykey. It reports the whole map to the listener on every change. setCategories must
 * run before setItems, because setItems is where the dish's existing categories become ticks, by
 * matching their keys against the new items.
 */
package com.restaurant.diandian.merchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.restaurant.diandian.merchant.adapter2.BaseListAdapter;
import com.restaurant.diandian.merchant.bean.GetItemCategoryListResultBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Category check boxes of the dish editor. The selection maps a position to its itemcategorykey.
 */
public class ItemCategorySelectAdapter extends BaseListAdapter<GetItemCategoryListResultBean.ResultsEntity> {
    private SelectionListener listener;
    /**
     * Keyed by position, so it is valid only for the list it was built from; setItems rebuilds it.
     */
    private Map<Integer, Integer> selections = new HashMap<>();
    /**
     * Keys only grow: setCategories adds to the set and nothing in this class removes from it.
     */
    private Set<Integer> presetKeys = new HashSet<>();

    public ItemCategorySelectAdapter(Context context, SelectionListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * The categories the dish already belongs to; they start checked.
     */
    public void setCategories(List<GetItemCategoryListResultBean.ResultsEntity> categories) {
        if (categories != null) {
            for (GetItemCategoryListResultBean.ResultsEntity c : categories) {
                presetKeys.add(c.getItemcategorykey());
            }
        }
    }

    @Override
    public void setItems(List<GetItemCategoryListResultBean.ResultsEntity> items) {
        // Built from scratch: presets {3, 7} and items with keys 7, 5, 3 give selections {0=7,
        // 2=3}.
        selections.clear();
        for (int i = 0; i < items.size(); i++) {
            if (presetKeys.contains(items.get(i).getItemcategorykey())) {
                selections.put(i, items.get(i).getItemcategorykey());
            }
        }
        // Reported before the rows are drawn, so the listener sees the preset ticks even if the
        // user touches nothing; a listener must have been passed to the constructor.
        listener.onSelectionChanged(selections);
        super.setItems(items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new box on every call, with convertView not used, so no listener from another position
        // stays attached.
        CheckBox checkBox = new CheckBox(context);
        final GetItemCategoryListResultBean.ResultsEntity bean = items.get(position);
        checkBox.setText(bean.getName());
        // Checked before the listener is attached, so this does not count as a change.
        checkBox.setChecked(selections.containsKey(position));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Stores the key, not the position, as the value, so the listener can read the
                    // chosen categories straight from values().
                    selections.put(position, bean.getItemcategorykey());
                } else {
                    selections.remove(position);
                }
                listener.onSelectionChanged(selections);
            }
        });
        return checkBox;
    }

    public interface SelectionListener {
        void onSelectionChanged(Map<Integer, Integer> selections);
    }
}
