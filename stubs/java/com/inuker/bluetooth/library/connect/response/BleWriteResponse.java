// Stand-in for the BLE library com.inuker.bluetooth.library (no registry serves it): the members the
// project calls, over android.bluetooth (see BluetoothClient).
package com.inuker.bluetooth.library.connect.response;

/** The result of a write: 0 success, anything else failure. */
public interface BleWriteResponse {
    void onResponse(int code);
}
