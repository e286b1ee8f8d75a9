// Stand-in for the heart-rate band SDK (see README): scans for the bands in range (Band.PRESENT)
// and opens connections to them. Callbacks are posted to the main looper, as a device's answers
// come later, never inside the call.
package com.mioglobal.android.ble.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class MioDeviceManager {

    public interface MioDeviceScanCallback {
        void OnDeviceFound_MIO(String name, String mac, String uuid, String companyId, String sensorType, int rssi);

        void OnScanCompleted_MIO();

        void OnBluetoothClosed_MIO();
    }

    private static MioDeviceManager manager;
    private MioDeviceScanCallback scanCallback;
    private boolean scanning;

    public static synchronized MioDeviceManager GetMioDeviceManager_MIO() {
        if (manager == null) {
            manager = new MioDeviceManager();
        }
        return manager;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void SetMioDeviceScanCallback_MIO(MioDeviceScanCallback callback) {
        scanCallback = callback;
    }

    /** Reports each band in range that is not connected (a connected band no longer advertises). */
    public boolean StartDeviceScan_MIO(Context context, int i, int i1) {
        scanning = true;
        final MioDeviceScanCallback callback = scanCallback;
        for (Band band : new ArrayList<>(Band.PRESENT.values())) {
            if (band.link == null) {
                final String name = band.name;
                post(() -> callback.OnDeviceFound_MIO(name, band.mac, null, null, null, band.rssi));
            }
        }
        return true;
    }

    public void StopDeviceScan_MIO() {
        if (scanning) {
            scanning = false;
            final MioDeviceScanCallback callback = scanCallback;
            post(callback::OnScanCompleted_MIO);
        }
    }

    public MioDeviceConnection GetMioDeviceConnection_MIO(String name, String mac) {
        return new MioDeviceConnection(name, mac);
    }
}
