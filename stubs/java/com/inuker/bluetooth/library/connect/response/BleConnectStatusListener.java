// Stand-in for the BLE library com.inuker.bluetooth.library (no registry serves it): the members the
// project calls, over android.bluetooth (see BluetoothClient).
package com.inuker.bluetooth.library.connect.response;

/** A device's connection changes: 16 connected, 32 disconnected. */
public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
