/*
 * Keeps one manager per device class and runs one platform BLE scan shared by all of them. Results
 * go through the static scanCallback: known devices get their advertisement and RSSI refreshed,
 * and new ones are offered to each scanning manager through newDevice and the delegate. A
 * one-second timer posts message 2 to each scanning manager's main-thread handler, which ages out
 * silent devices and picks the nearest one. Adapter changes arrive through stateReceiver and reach
 * delegates as messages 1 and 3. obtainManager must run before scanning, since the scan calls use
 * the static adapter.
 */
package com.belneno.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BLEManager<T extends BLEObject> {
    public static final String TAG = "BLEManager";

    public enum State {
        Unsupported,
        PoweredOff,
        PoweredOn,
        ScanError
    }

    /**
     * These codes index State.values() in notifyState and setDelegate, so 0 to 3 must stay in the
     * order Unsupported, PoweredOff, PoweredOn, ScanError.
     */
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_POWEROFF = 1;
    public static final int STATE_POWERON = 2;
    public static final int STATE_SCANERROR = 3;

    /**
     * Every hook has a default, so subclasses override only what they need; scanCallback skips a
     * manager whose delegate is null, so such a manager discovers nothing.
     */
    public static abstract class Delegate<T extends BLEObject> {
        public T didUnknownModule(BLEManager manager, BLEModule module) { return null; }
        public boolean shouldDiscoverDevice(BLEManager manager, T device) { return true; }
        public void didDiscoverDevice(BLEManager manager, T device) {}
        public boolean shouldRemoveDevice(BLEManager manager, T device) { return true; }
        public void didRemoveDevice(BLEManager manager, T device, int index) {}
        public void didNearestDevice(BLEManager manager, T device, int index) {}
        public void didDeviceRssi(BLEManager manager, T device, int rssi) {}
        public void didDeviceRssiLevel(BLEManager manager, T device, int level) {}


        /** @deprecated use #didManagerState(BLEManager, int) */
        @Deprecated public void didManagerState(BLEManager manager, BLEManager.State state) {}

        public void didManagerState(BLEManager manager, int state) {}
    }

    public final List<T> devices = new ArrayList<>();
    public boolean scanning;
    public int state;
    public T nearest;

    // Delegate
    public Delegate delegate;

    public Class<T> deviceClass;
    public Context context;

    // Static
    public static BluetoothAdapter bluetoothAdapter;
    public static BluetoothLeScanner leScanner;

    /**
     * Keyed by device class name, so a second obtainManager call for the same class returns the
     * same manager.
     */
    public static final HashMap<String, BLEManager> managers = new HashMap<>();
    /**
     * True while some caller wants the platform scan running; stopScanning clears it even when the
     * actual stop is deferred.
     */
    public static boolean scanRequested;
    /**
     * Timer ticks since the platform scan started; stopScanning refuses to stop before 8, so a
     * scan lasts at least about eight seconds.
     */
    public static int scanCount;
    public static Timer scanTimer;

    public final static ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanFailed(int errorCode) {
            for (BLEManager man : managers.values()) {
                if (man.scanning) {
                    notifyState(man, STATE_SCANERROR);
                }
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            if (record == null)
                return;
            int rssi = result.getRssi();
            BluetoothDevice device = result.getDevice();
            byte[] data = result.getScanRecord().getBytes();

            // Drops non-negative readings and anything weaker than -92 dBm, so every RSSI stored
            // from a scan lies in -92..-1.
            if (rssi >= 0 || rssi < -92) return;
            // Short records are skipped; BLEModule.updateAdvertisement parses at most the first 62
            // bytes.
            if (data.length < 62) return;
            if (managers.size() == 0) return;

            // Update rssi and advertisement of an already known device
            for (BLEManager man : managers.values()) {
                for (Object object : man.devices) {
                    BLEObject obj = (BLEObject)object;
                    // Matching by BluetoothDevice equality finds the device in whichever manager
                    // holds it, and updateAdvertisement also resets its staleCount, which keeps it
                    // from aging out.
                    if (device.equals(obj.getModule().getDevice())) {
                        // True only when the RSSI level changed, while didDeviceRssi fires for
                        // every result.
                        if (obj.getModule().updateAdvertisement(rssi, data)) {
                            if (man.delegate != null) {
                                man.delegate.didDeviceRssiLevel(man, obj, obj.getModule().getRssiLevel());
                            }
                        }
                        if (man.delegate != null) {
                            man.delegate.didDeviceRssi(man, obj, rssi);
                        }
                        return;
                    }
                }
            }
            // Reuse the pending module for an undiscovered device
            if (pendingModule == null) {
                pendingModule = new BLEModule(device, rssi, data);
            } else {
                pendingModule.updateDevice(device, rssi, data);
            }

            // Offer the module to every scanning manager; the first one that accepts it takes it.
            for (BLEManager man : managers.values()) {
                if (!man.scanning || man.delegate == null) {
                    continue;
                }
                BLEObject obj = man.newDevice(pendingModule);
                if (obj == null) {
                    continue;
                }
                // If the delegate declines, the wrapper is dropped and the same module is offered
                // to the next manager.
                if (man.delegate.shouldDiscoverDevice(man, obj)) {
                    man.devices.add(obj);
                    man.delegate.didDiscoverDevice(man, obj);
                    pendingModule = null;
                    return;
                }
            }
        }
    };

    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int current = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (current == BluetoothAdapter.STATE_ON) {
                    state = STATE_POWERON;
                } else if (current == BluetoothAdapter.STATE_OFF) {
                    state = STATE_POWEROFF;
                    // The platform scan ends with the adapter, so its timer goes too and the next
                    // power-on starts the scan again.
                    synchronized (BLEManager.class) {
                        if (scanTimer != null) {
                            scanTimer.cancel();
                            scanTimer = null;
                        }
                        // Reset so that after the restart stopScanning again waits for 8 ticks.
                        scanCount = 0;
                    }
                } else {
                    // Transitional states such as turning on or off are ignored until the adapter
                    // settles.
                    return;
                }
                // When the adapter comes back on with a scan requested, scanning restarts; either way
                // the delegates are told the new state.
                if (state == STATE_POWERON && scanRequested) {
                    startScanning();
                }
                // Each manager's receiver updates only its own state but posts to every manager: 1
                // reports state on the main thread, and 3, after power-off, calls handleDisconnect
                // on each device.
                for (BLEManager man : managers.values()) {
                    man.handler.obtainMessage(1).sendToTarget();
                    if (state == STATE_POWEROFF) {
                        man.handler.obtainMessage(3).sendToTarget();
                    }
                }
            }
        }
    };

    /**
     * Expands a four-digit short form such as "180d" into "0000180d-0000-1000-8000-00805f9b34fb";
     * any other length must already be a full UUID string.
     */
    public static UUID UUID(String uuid) {
        if (uuid.length() == 4)
            uuid = "0000"+ uuid +"-0000-1000-8000-00805f9b34fb";
        return UUID.fromString(uuid);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;

        if (delegate != null) {
            // The new delegate hears the current state at once, through both the int and the
            // deprecated enum overloads.
            delegate.didManagerState(this, state);
            delegate.didManagerState(this, State.values()[state]);
        }
    }

    public Delegate getDelegate() { return delegate; }

    public T getNearest() { return nearest; }

    public int getNearestIndex() {
        return devices.indexOf(nearest);
    }

    /**
     * Bound to the main looper, so every delegate call made here runs on the UI thread even though
     * the timer and the receiver post from elsewhere.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    notifyState(BLEManager.this, state);
                    break;
                }
                case 2: {
                    BLEManager<T> man = BLEManager.this;

                    // Handle device rssi timeouts
                    T strongest = null;
                    // Walking backwards lets remove(i) run without skipping the next element.
                    for (int i = man.devices.size() - 1; i >= 0; i--) {
                        T obj = man.devices.get(i);
                        BLEModule module = obj.getModule();
                        // Connected devices are never aged. staleCount is reset by each
                        // advertisement, so the pre-increment reaches exactly 10 after ten silent
                        // ticks; a kept device then passes 11, 12 and so on and can be strongest
                        // again.
                        if (obj.isConnected() || ++module.staleCount != 10) {
                            if (strongest == null || strongest.getModule().getRssi() < module.getRssi()) {
                                strongest = obj;
                            }
                            continue;
                        }

                        // When the delegate keeps a stale device, its RSSI is forced to -100 and
                        // its level to 0 once, and both are reported instead of a removal.
                        if (man.delegate != null &&
                                !man.delegate.shouldRemoveDevice(man, obj)) {
                            if (module.rssi != -100) {
                                module.rssiLevel = 0;
                                module.rssi = -100;
                                if (man.delegate != null) {
                                    man.delegate.didDeviceRssi(man, obj, module.getRssi());
                                }
                                if (man.delegate != null) {
                                    man.delegate.didDeviceRssiLevel(man, obj, module.getRssiLevel());
                                }
                            }
                            continue;
                        }

                        // didRemoveDevice receives the index the device held before removal.
                        man.devices.remove(i);
                        if (man.nearest == obj) {
                            man.nearest = null;
                        }
                        if (man.delegate != null) {
                            man.delegate.didRemoveDevice(man, obj, i);
                        }
                    }

                    // Absent devices count as -100. The nearest is dropped below -95, and a new
                    // one is chosen only if it is different, more than 7 dB stronger and above
                    // -80. Example: nearest -70 against -65 stays, against -60 switches; with no
                    // nearest, any strongest above -80 wins.
                    int strongestRssi = (strongest != null) ? strongest.getModule().getRssi() : -100;
                    int nearestRssi = (man.nearest != null) ? man.nearest.getModule().getRssi() : -100;
                    if (nearestRssi < -95) {
                        man.nearest = null;
                    }
                    if (strongest == man.nearest ||
                            strongestRssi - nearestRssi <= 7 || strongestRssi <= -80) {
                        return;
                    }
                    man.nearest = strongest;
                    if (man.delegate != null) {
                        int index = man.devices.indexOf(strongest);
                        man.delegate.didNearestDevice(man, man.nearest, index);
                    }
                    break;
                }
                case 3: {
                    for (T obj : BLEManager.this.devices) {
                        obj.handleDisconnect();
                    }
                    break;
                }
            }
        }
    };

    public static void notifyState(BLEManager manager, int state) {
        if (manager.delegate != null) {
            manager.delegate.didManagerState(manager, state);
            manager.delegate.didManagerState(manager, State.values()[state]);
        }
    }

    public static BLEModule pendingModule;

    /**
     * Fetches the adapter and scanner once when a context is given, then finds or creates the
     * manager for devclass; a manclass needs a public no-argument constructor, and any failure
     * leaves the result null. State becomes POWERON only if the adapter is already on; enable()
     * returns before it turns on, so that case is left to stateReceiver.
     */
    public static <T extends BLEObject> BLEManager obtainManager(Context context, Class<T> devclass, Class manclass) {
        if (bluetoothAdapter == null && context != null) {
            BluetoothManager manager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                bluetoothAdapter = manager.getAdapter();
            }
            if (bluetoothAdapter != null) {
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
        }

        BLEManager manager = managers.get(devclass.getName());
        if (manager == null) {
            try {
                manager = (manclass != null) ?
                        (BLEManager) manclass.newInstance() : new BLEManager<T>();
                manager.deviceClass = devclass;
                managers.put(devclass.getName(), manager);
            } catch (Exception e) {}
        }
        if (context != null && manager != null) {
            if (bluetoothAdapter == null || bluetoothAdapter.isEnabled() ||
                    bluetoothAdapter.enable()) {
                if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    manager.state = STATE_POWERON;
                }
            } else {
                manager.state = STATE_POWEROFF;
            }
            manager.context = context;
            context.registerReceiver(manager.stateReceiver,
                    new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }

        return manager;
    }

    /** Returns the shared manager for the given device class, creating it if needed. */
    public static <T extends BLEObject> BLEManager manager(Context context, Class<T> devclass) {
        return obtainManager(context, devclass, null);
    }

    @SuppressWarnings("unchecked")
    public final T newDevice(BLEModule module) {
        try {
            Method moduleMethod = deviceClass.getDeclaredMethod("module", BLEModule.class);
            return (T)moduleMethod.invoke(deviceClass, module);
        } catch (NoSuchMethodException e) {
            throw new ClassCastException(deviceClass.getName()+"' no static 'module(BLEModule module)' method");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only one platform scan runs for all managers. While its timer is active, a second call does
     * nothing.
     */
    public static synchronized void startScanning() {
        // Set first, so if the adapter is not on yet, the receiver's power-on branch restarts the
        // scan.
        scanRequested = true;
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
        if (leScanner == null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        // A running timer means the platform scan is already up, so a repeat call only renews
        // scanRequested.
        if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON || scanTimer != null) {
            return;
        }
        if (leScanner != null) {
            leScanner.startScan(scanCallback);
            scanTimer = new Timer();
            scanTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (BLEManager.class) {
                        // Uses the same lock as the static synchronized methods; once 8 ticks have
                        // passed with no request, this tick performs a stop that stopScanning
                        // deferred.
                        if ((++scanCount) >= 8 && scanRequested == false) {
                            stopScanning();
                        }
                    }
                    // Every second, each scanning manager runs its aging and nearest-device pass
                    // on the main thread.
                    for (BLEManager manager : managers.values()) {
                        if (manager.scanning) {
                            Message.obtain(manager.handler, 2).sendToTarget();
                        }
                    }
                }
            }, 1000, 1000);
        }
    }

    public static synchronized void stopScanning() {
        scanRequested = false;
        if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
            return;
        }
        // Before 8 ticks the stop is deferred, not dropped: scanRequested is already false, so the
        // timer calls back here once the count reaches 8.
        if (scanCount < 8) {
            return;
        }
        scanTimer.cancel();
        scanTimer = null;
        scanCount = 0;
        pendingModule = null;

        if (leScanner != null) {
            leScanner.stopScan(scanCallback);
        }
    }

    public void startScan() {
        if (scanning || bluetoothAdapter == null) {
            return;
        }
        // Only one manager scans at a time; if another already is, this call does nothing and this
        // manager's flag stays false.
        for (BLEManager manager : managers.values()) {
            if (manager.scanning) {
                return;
            }
        }
        scanning = true;

        // If a stop was deferred, startScanning sets the request again and the running timer keeps
        // the same platform scan alive.
        if (!scanRequested) {
            startScanning();
        }
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;

        // The platform scan is stopped only when no manager is scanning any more.
        for (BLEManager manager : managers.values()) {
            if (manager.scanning) {
                return;
            }
        }

        if (scanRequested) {
            stopScanning();
        }
    }

    public T connectedDevice() {
        for (T object : devices) {
            if (object.getStatus() != 0) {
                return object;
            }
        }
        return null;
    }

    public void dealloc() {
        // Disconnects and drops each device that is not connected or is already disconnecting. If
        // a connected device remains, the method returns early with the manager still registered,
        // so it must be called again later.
        stopScan();

        // Force release
        for (int i = devices.size() - 1; i >= 0; i--) {
            BLEObject object = devices.get(i);
            if (!object.isConnected() || object.disconnecting) {
                object.disconnect();
                devices.remove(i);
            }
        }
        if (devices.size() > 0)
            return;

        if (context != null) {
            context.unregisterReceiver(stateReceiver);
            context = null;
        }
        // After removal, a later obtainManager for this class builds a new manager; the shared
        // pending module is dropped only when the last manager goes.
        managers.remove(deviceClass.getName());
        if (managers.size() == 0) {
            pendingModule = null;
        }
    }
}
