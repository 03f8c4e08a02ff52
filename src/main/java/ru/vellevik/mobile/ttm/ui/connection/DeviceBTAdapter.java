/*
 * Supplies list rows for Bluetooth devices, one row per entry in the list passed to the
 * constructor. getView reuses a recycled row when it is given one, or else inflates the
 * one_bt_device layout. updateConnectionStatus then writes the device's name and address into the
 * row's text views with fixed colors. The adapter keeps the caller's list reference, so changes to
 * that list appear once the list view refreshes.
 */
package ru.vellevik.mobile.ttm.ui.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ru.vellevik.mobile.ttm.R;

class DeviceBTAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    private final List<BluetoothDevice> devices;
    ConnectionFragmentBTDevices mOwner;

    public DeviceBTAdapter(Context context, List<BluetoothDevice> devices, ConnectionFragmentBTDevices Owner) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.devices = devices;
        mOwner = Owner;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids do not follow a device when the list changes
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row already holds the text views, so only their text and colors are
        // rewritten.
        if (convertView != null)
        {
            view = (ViewGroup) convertView;
        }
        else
        {
            view = (ViewGroup) inflater.inflate(R.layout.one_bt_device, null);
        }

        BluetoothDevice device = devices.get(position);
        updateConnectionStatus(
                device,
                view.findViewById(R.id.address),
                view.findViewById(R.id.name),
                view.findViewById(R.id.paired),
                view.findViewById(R.id.rssi)
        );
        return view;
    }
    private void updateConnectionStatus(
            BluetoothDevice device,
            TextView address,
            TextView name,
            TextView paired,
            TextView rssi
    ) {

        final int colorDeviceAddr = context.getColor(R.color.colorPrimaryDark);
        final int colorGreen = context.getColor(R.color.colorDarkerGreen);
        final int colorBlack = Color.BLACK;

        // getName can return null when the device name is unknown, and setText then shows empty
        // text.
        String strname = device.getName();
        String straddress = device.getAddress();
        String strpaired = "";

        // Colors are set again on every bind because a recycled row keeps whatever was set on it
        // before.
        name.setTextColor(colorBlack);
        name.setText(strname);

        address.setTextColor(colorDeviceAddr);
        address.setText(straddress);

        paired.setTextColor(colorGreen);
        paired.setText(strpaired);
    }
}
