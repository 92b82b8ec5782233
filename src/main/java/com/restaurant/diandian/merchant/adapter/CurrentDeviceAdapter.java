/*
 * Lists Bluetooth devices from a caller-supplied list, one row per device showing its name, and
 * reports a tap on a row to the listener by position. The adapter keeps a reference to the
 * caller's list, not a copy, so the count and the rows follow whatever that list holds when the
 * list view is drawn.
 */
package com.restaurant.diandian.merchant.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;

import java.util.List;

public class CurrentDeviceAdapter extends BaseAdapter {

    private Activity                   activity;
    private List<BluetoothDevice>      devices;
    private OnDeviceClickListener listener;

    public CurrentDeviceAdapter(List<BluetoothDevice> devices, Activity activity, OnDeviceClickListener listener) {
        this.activity = activity;
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index doubles as the item id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_device_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_current_device);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        BluetoothDevice device = devices.get(position);
        mViewHolder.name.setText(device.getName());
        // A new click listener is attached at every bind so that a recycled row reports the
        // position it now shows, not the one it was first built for; the listener passed to the
        // constructor is called without a null check.
        mViewHolder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onDeviceClick(position);
            }
        });
        return convertView;
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(int position);
    }

    static class ViewHolder {
        public RelativeLayout layout;
        public TextView       name;
    }
}
