/*
 * Fills each row of a device list from the MyDevice at that position: its name, its address and a
 * status string chosen from the status code. A row view is inflated only when the ListView offers
 * none to reuse. The list is kept by reference and read on every call, so changes to it show after
 * the next notifyDataSetChanged.
 */
package com.talratra.bledevicelight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the search screens: the light's name, its address and its status in words.
 */
public class BleDeviceAdapter extends BaseAdapter {
    private final Context context;
    private final List<MyDevice> list;

    public BleDeviceAdapter(Context context, List<MyDevice> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row still holds its old texts, but all three are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
        }
        MyDevice device = list.get(position);
        ((TextView) convertView.findViewById(R.id.textViewName)).setText(device.getName());
        ((TextView) convertView.findViewById(R.id.textViewAddress)).setText(device.getAddress());
        // Status 1 reads as connected and 4 as connecting; 2, 0 and every other code fall through
        // to disconnected.
        int status;
        if (device.getStatus() == 1) {
            status = R.string.connected;
        } else if (device.getStatus() == 4) {
            status = R.string.status_connecting;
        } else {
            status = R.string.status_disconnected;
        }
        ((TextView) convertView.findViewById(R.id.textViewStatus)).setText(status);
        return convertView;
    }
}
