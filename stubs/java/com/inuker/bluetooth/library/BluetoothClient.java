// Stand-in for the BLE library com.inuker.bluetooth.library (no registry serves it): the members the
// project calls, doing scan, connect, notify and write over android.bluetooth. GATT operations on a
// device run one at a time; every callback reaches the caller on the main thread.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The codes the callers read: 0 success, anything else failure; connection status 16 / 32. */
    private static final int REQUEST_SUCCESS = 0;
    /**
     * Failure is 1 in this stub, while the library's own REQUEST_FAILED constant is -1. Callers
     * comparing against the library value will not match it here.
     */
    private static final int REQUEST_FAILED = 1;
    private static final int STATUS_CONNECTED = 16;
    private static final int STATUS_DISCONNECTED = 32;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private final Map<String, BleConnectStatusListener> statusListeners = new HashMap<>();
    private ScanCallback scanCallback;
    private SearchResponse searchResponse;

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Scans for LE devices for this many ms, reporting each advertisement. */
    public void search(int duration, final SearchResponse response) {
        // The library's search takes a SearchRequest and can chain classic Bluetooth and LE
        // searches. This one takes a plain duration and runs one LE scan for that many
        // milliseconds.
        stopSearch();
        final BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
        searchResponse = response;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                final String name = result.getScanRecord() != null && result.getScanRecord().getDeviceName() != null
                        ? result.getScanRecord().getDeviceName() : result.getDevice().getName();
                handler.post(() -> response.onDeviceFounded(new SearchResult(result.getDevice(), result.getRssi(), name)));
            }
        };
        scanner.startScan(scanCallback);
        response.onSearchStarted();
        final ScanCallback callback = scanCallback;
        handler.postDelayed(() -> {
            if (scanCallback == callback) {
                scanner.stopScan(callback);
                scanCallback = null;
                response.onSearchStopped();
            }
        }, duration);
    }

    public void stopSearch() {
        if (scanCallback != null) {
            adapter().getBluetoothLeScanner().stopScan(scanCallback);
            scanCallback = null;
            searchResponse.onSearchCanceled();
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        // Keeps a single listener per device, so a second registration for the same mac replaces
        // the first. The library keeps a list of listeners per device.
        statusListeners.put(mac, listener);
    }

    /** Connects and discovers the device's services. */
    public void connect(String mac, BleConnectResponse response) {
        Connection connection = new Connection(mac, response);
        connections.put(mac, connection);
        BluetoothDevice device = adapter().getRemoteDevice(mac);
        connection.gatt = device.connectGatt(context, false, connection, BluetoothDevice.TRANSPORT_LE,
                BluetoothDevice.PHY_LE_1M_MASK, handler);
    }

    public void disconnect(String mac) {
        Connection connection = connections.get(mac);
        if (connection != null && connection.gatt != null) {
            connection.gatt.disconnect();
        }
    }

    /** Turns on the characteristic's notifications (its 0x2902 descriptor); values go to response.onNotify. */
    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Connection connection = connections.get(mac);
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.find(service, character);
        if (characteristic == null) {
            handler.post(() -> response.onResponse(REQUEST_FAILED));
            return;
        }
        connection.notifies.put(character, response);
        connection.run(() -> {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
            connection.done = code -> response.onResponse(code);
            if (descriptor == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
                return false;
            }
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return connection.gatt.writeDescriptor(descriptor);
        });
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Connection connection = connections.get(mac);
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.find(service, character);
        if (characteristic == null) {
            handler.post(() -> response.onResponse(REQUEST_FAILED));
            return;
        }
        connection.run(() -> {
            connection.done = code -> response.onResponse(code);
            characteristic.setValue(value);
            return connection.gatt.writeCharacteristic(characteristic);
        });
    }

    private interface Operation {
        boolean start();
    }

    private interface Done {
        void onResponse(int code);
    }

    /** One device's GATT connection, its notifications and its queue of operations. */
    private class Connection extends BluetoothGattCallback {
        final String mac;
        final BleConnectResponse connectResponse;
        final Map<UUID, BleNotifyResponse> notifies = new HashMap<>();
        final List<Operation> queue = new ArrayList<>();
        BluetoothGatt gatt;
        Done done;
        boolean connected;

        Connection(String mac, BleConnectResponse connectResponse) {
            this.mac = mac;
            this.connectResponse = connectResponse;
        }

        BluetoothGattCharacteristic find(UUID service, UUID character) {
            return gatt == null || gatt.getService(service) == null ? null
                    : gatt.getService(service).getCharacteristic(character);
        }

        /**
         * Queued operations have no timeout in this stub. An operation whose GATT callback never
         * arrives holds the queue for that device indefinitely, whereas the library fails such a
         * request as timed out.
         */
        void run(Operation operation) {
            queue.add(operation);
            if (done == null && queue.size() == 1) {
                next();
            }
        }

        void next() {
            while (done == null && !queue.isEmpty()) {
                Operation operation = queue.get(0);
                if (operation.start()) {
                    return;
                }
                queue.remove(0);
                Done failed = done;
                done = null;
                if (failed != null) {
                    handler.post(() -> failed.onResponse(REQUEST_FAILED));
                }
            }
        }

        void finish(int status) {
            Done finished = done;
            done = null;
            if (!queue.isEmpty()) {
                queue.remove(0);
            }
            if (finished != null) {
                int code = status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED;
                handler.post(() -> finished.onResponse(code));
            }
            handler.post(this::next);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
                return;
            }
            gatt.close();
            connections.remove(mac);
            handler.post(() -> {
                if (!connected) {
                    connectResponse.onResponse(REQUEST_FAILED, null);
                } else if (statusListeners.containsKey(mac)) {
                    statusListeners.get(mac).onConnectStatusChanged(mac, STATUS_DISCONNECTED);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler.post(() -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    connectResponse.onResponse(REQUEST_FAILED, null);
                    return;
                }
                connected = true;
                if (statusListeners.containsKey(mac)) {
                    statusListeners.get(mac).onConnectStatusChanged(mac, STATUS_CONNECTED);
                }
                connectResponse.onResponse(REQUEST_SUCCESS, new BleGattProfile(gatt.getServices()));
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            finish(status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            finish(status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            BleNotifyResponse response = notifies.get(characteristic.getUuid());
            if (response != null) {
                byte[] copy = value.clone();
                handler.post(() -> response.onNotify(characteristic.getService().getUuid(), characteristic.getUuid(), copy));
            }
        }
    }
}
