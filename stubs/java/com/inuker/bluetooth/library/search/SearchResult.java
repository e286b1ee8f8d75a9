// Stand-in for the BLE library com.inuker.bluetooth.library (no registry serves it): the members the
// project calls, over android.bluetooth (see BluetoothClient).
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

/** A device found by a scan. */
public class SearchResult {
    private final BluetoothDevice device;
    public int rssi;
    private final String name;

    public SearchResult(BluetoothDevice device, int rssi, String name) {
        this.device = device;
        this.rssi = rssi;
        this.name = name;
    }

    /** The advertised name, "" when the device gives none. */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getAddress() {
        return device.getAddress();
    }
}
