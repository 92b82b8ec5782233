/*
 * Lists Bluetooth devices offered for selection, one row per device, and passes the tapped row's
 * position to the select listener. Positions index the same list the caller passed in, so that
 * index points at the chosen device only while the list is unchanged between drawing and tapping.
 */
package com.restaurant.diandian.merchant.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    private Activity                   activity;
    private List<BluetoothDevice>      devices;
    private OnDeviceSelectListener listener;

    public DeviceListAdapter(List<BluetoothDevice> devices, Activity activity, OnDeviceSelectListener listener) {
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.device_list_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        BluetoothDevice device = devices.get(position);
        // TextUtils.isEmpty treats both a null name and a zero-length name as empty, so either
        // case shows the fixed "未知设备" label instead of a blank row.
        if (TextUtils.isEmpty(device.getName())) {
            mViewHolder.name.setText("未知设备");
        } else {
            mViewHolder.name.setText(device.getName());
        }
        // Re-attached on every bind so a reused row reports the position it now shows; the
        // constructor's listener is called without a null check.
        mViewHolder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onDeviceSelect(position);
            }
        });
        return convertView;
    }

    public interface OnDeviceSelectListener {
        void onDeviceSelect(int position);
    }

    static class ViewHolder {
        public LinearLayout layout;
        public TextView     name;
    }
}
