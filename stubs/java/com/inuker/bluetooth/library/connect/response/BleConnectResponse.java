// Stand-in for the BLE library com.inuker.bluetooth.library (no registry serves it): the members the
// project calls, over android.bluetooth (see BluetoothClient).
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/** The result of a connect; on success, with the services found. */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
