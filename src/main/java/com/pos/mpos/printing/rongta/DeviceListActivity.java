/*
 * Sets the result to RESULT_CANCELED up front, so any exit other than a row tap reports a cancel.
 * Paired devices are listed first, then the receiver adds unpaired devices found by discovery.
 * addDevice keeps the addresses list and the adapter rows index for index, which is what lets a
 * tapped position map to an address. The receiver is registered in onCreate and unregistered in
 * onDestroy, where discovery is also cancelled. The screen is a bare ListView built in code.
 */
package com.pos.mpos.printing.rongta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.pos.mpos.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists the paired Bluetooth devices and those found by a scan. Tapping one ends the activity
 * with RESULT_OK and the device's MAC address under EXTRA_DEVICE_ADDRESS; backing out ends it
 * with RESULT_CANCELED.
 */
@SuppressLint("MissingPermission")
public class DeviceListActivity extends AppCompatActivity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * Null when the device has no Bluetooth adapter, and each later use checks for that.
     */
    private BluetoothAdapter bluetoothAdapter;
    private ArrayAdapter<String> devicesAdapter;
    /**
     * MAC addresses in the order of the list rows.
     */
    private final List<String> addresses = new ArrayList<>();

    /**
     * Handles each discovered device and the end of the scan. When discovery finishes, the title
     * changes from scanning to select.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped because onCreate already listed them, and addDevice
                // would drop them as duplicates anyway.
                if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    addDevice(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                setTitle(R.string.rongta_select_device);
                // When nothing was found, a placeholder row is added. It has no address, so its
                // position 0 is not below addresses.size() and tapping it does nothing.
                if (addresses.isEmpty()) {
                    devicesAdapter.add(getString(R.string.rongta_no_devices_found));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(Activity.RESULT_CANCELED);
        setTitle(R.string.rongta_scanning);

        devicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView deviceList = new ListView(this);
        deviceList.setAdapter(devicesAdapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores the placeholder row, whose index lies past the end of addresses, for
                // example position 0 with an empty list.
                if (position < addresses.size()) {
                    if (bluetoothAdapter != null) {
                        // Stops the scan before returning the chosen address, so discovery does
                        // not keep running after the selection.
                        bluetoothAdapter.cancelDiscovery();
                    }
                    Intent result = new Intent();
                    result.putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position));
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
            }
        });
        setContentView(deviceList);

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver is registered before discovery starts, so broadcasts from the scan are not
        // missed.
        registerReceiver(discoveryReceiver, filter);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // Without an adapter only the placeholder shows and no scan runs. The receiver stays
            // registered, so onDestroy still has one to unregister.
            devicesAdapter.add(getString(R.string.rongta_no_devices_found));
            return;
        }
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices != null) {
            for (BluetoothDevice device : pairedDevices) {
                addDevice(device);
            }
        }
        // A scan that is already running is cancelled first, so startDiscovery begins a new one.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
    }

    private void addDevice(BluetoothDevice device) {
        // Repeated broadcasts for the same address are ignored, keeping one row per device.
        if (addresses.contains(device.getAddress())) {
            return;
        }
        if (addresses.isEmpty()) {
            // Drops the "no devices" row, so rows and addresses stay index for index.
            devicesAdapter.clear();
        }
        addresses.add(device.getAddress());
        // Each row shows the name, or a fallback label when the device reports none, with the MAC
        // address on a second line.
        String name = device.getName() != null ? device.getName() : getString(R.string.rongta_unknown_device);
        devicesAdapter.add(name + "\n" + device.getAddress());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        // onCreate registers the receiver before any early return, so this call always has a
        // receiver to remove.
        unregisterReceiver(discoveryReceiver);
    }
}
