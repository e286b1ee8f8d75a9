// Stand-in for the BLE library com.inuker.bluetooth.library (no registry serves it): the members the
// project calls, over android.bluetooth (see BluetoothClient).
package com.inuker.bluetooth.library;

public class Constants {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
}
