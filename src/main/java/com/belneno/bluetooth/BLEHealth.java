/*
 * Turns a scanned module that advertises the heart rate service into a device that reports each
 * heart rate reading to its delegate. BLEManager reaches the static factory by reflection. Once
 * services are found, onService turns on notifications. onRecvData stores each value and re-arms a
 * 15-second reset on the handler, and onDisconnect cancels that pending reset.
 */
package com.belneno.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;

import java.util.UUID;

public class BLEHealth extends BLEObject {
    public static final UUID heartRateService = BLEManager.UUID("180d");
    public static final UUID heartRateMeasurement = BLEManager.UUID("2a37");

    public int heartRate;
    public Handler handler;
    public Runnable resetRunnable;

    public int getHeartrate() {
        return heartRate;
    }

    // required static method
    public static BLEHealth module(BLEModule module) {
        // Reads the service list parsed from the advertisement; returning null makes BLEManager
        // skip this module for this device class.
        if (module.containsDiscoverService(heartRateService)) {
            return new BLEHealth(module);
        }
        return null;
    }

    public abstract static class Delegate extends BLEObject.Delegate<BLEHealth> {
        public void didUpdateData(BLEHealth device, int heartrate) {}
    }

    public BLEHealth(BLEModule module) {
        super(module);

        heartRate = 0;
        // Binds to the looper of the constructing thread, so construction needs a thread with a
        // Looper, and the reset runs there.
        handler = new Handler();
        resetRunnable = new Runnable() {
            @Override
            public void run() {
                heartRate = 0;
                if (getDelegate() != null)
                    ((Delegate) getDelegate()).didUpdateData(BLEHealth.this, 0);
            }
        };
    }

    @Override
    public void onDisconnect() {
        // Without this, a reset queued by the last packet would still report 0 after the
        // disconnect.
        handler.removeCallbacks(resetRunnable);
    }

    @Override
    public boolean onService() {
        BluetoothGattService service = getModule().getService(heartRateService);
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(heartRateMeasurement);
        if (characteristic == null) {
            return false;
        }
        setCharacteristicNotification(characteristic, true);
        return true;
    }

    @Override
    public boolean onRecvData(BluetoothGattCharacteristic characteristic, byte[] data) {
        // Only the second byte is read, masked to 0..255, so a byte of 0xB4 gives 180 rather than
        // -76; data must hold at least two bytes.
        heartRate = (data[1] & 0xff);
        if (getDelegate() != null) {
            ((Delegate) getDelegate()).didUpdateData(this, heartRate);
        }

        // Reset the heart rate to 0 if no data arrives for 15 seconds
        handler.removeCallbacks(resetRunnable);
        handler.postDelayed(resetRunnable, 15000);
        return true;
    }
}
