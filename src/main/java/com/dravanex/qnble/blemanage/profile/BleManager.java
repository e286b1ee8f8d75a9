/*
 * Owns one GATT connection and drives its setup in a fixed order: connect, discover services,
 * queue a client-config descriptor for each notifying or indicating characteristic, then write
 * them one at a time. Each descriptor write is started from the callback of the previous one. Only
 * when the queue empties is the owning BleProfileService told the device is connected. Subclasses
 * hook in through onServicesDiscovered and onCharacteristicChanged, and send data with write.
 */
package com.dravanex.qnble.blemanage.profile;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNLogUtils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * 一条 GATT 连接：连上后发现服务，打开所有可通知特征值的通知（0x2902 描述符一个写完再写下一个，
 * GATT 一次只做一个操作），收到的值交给 onCharacteristicChanged；连接状态报给持有它的 BleProfileService。
 */
public class BleManager {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final Context context;
    protected BluetoothGatt gatt;
    protected BleProfileService service;
    private final Queue<BluetoothGattDescriptor> descriptors = new LinkedList<>();

    public BleManager(Context context) {
        this.context = context;
    }

    void connect(BleProfileService service, String address) {
        this.service = service;
        // autoConnect is false, so this makes a direct connection attempt, and its events arrive
        // on the callback below.
        gatt = BleUtils.getBluetoothAdapter(context).getRemoteDevice(address).connectGatt(context, false, callback);
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    void close() {
        if (gatt != null) {
            gatt.close();
            // Cleared so that afterwards disconnect does nothing, findCharacteristic returns null
            // and write returns false.
            gatt = null;
        }
    }

    /**
     * 收到秤的通知数据
     */
    protected void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
    }

    /**
     * 服务发现完成，子类据此判断协议
     */
    protected void onServicesDiscovered(BluetoothGatt gatt) {
    }

    protected BluetoothGattCharacteristic findCharacteristic(UUID uuid) {
        if (gatt == null || uuid == null) {
            return null;
        }
        // Services are searched in the order GATT reports them, and the first characteristic with
        // the UUID wins. The result is null before discovery, after close, or for a null UUID.
        for (BluetoothGattService s : gatt.getServices()) {
            BluetoothGattCharacteristic c = s.getCharacteristic(uuid);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    protected boolean write(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = findCharacteristic(uuid);
        if (c == null) {
            QNLogUtils.log("BleManager", "no characteristic to write: " + uuid);
            return false;
        }
        c.setValue(value);
        // The result tells whether the write was started, not whether it completed.
        return gatt.writeCharacteristic(c);
    }

    /**
     * 写下一个 0x2902 描述符；都写完了才算连接成功（通知已打开）。
     */
    private void writeNextDescriptor(BluetoothGatt g) {
        BluetoothGattDescriptor d = descriptors.poll();
        // If nothing was queued, for example on a device with no notifying characteristics, the
        // service hears of the connection right after discovery.
        if (d != null) {
            g.writeDescriptor(d);
        } else if (service != null) {
            service.onDeviceConnected();
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && service != null) {
                service.onDeviceDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // After a failed discovery no further step runs, so only the service's connect
                // timeout, if one is set, ends the attempt.
                return;
            }
            for (BluetoothGattService s : g.getServices()) {
                for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                    int props = c.getProperties();
                    if ((props & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                        g.setCharacteristicNotification(c, true);
                        BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
                        if (d != null) {
                            // A characteristic that supports both gets notifications rather than
                            // indications.
                            d.setValue((props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                                    ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                            descriptors.add(d);
                        }
                    }
                }
            }
            // The subclass hook and the discovery broadcast both come before the first descriptor
            // write.
            BleManager.this.onServicesDiscovered(g);
            if (service != null) {
                service.onServicesDiscovered();
            }
            writeNextDescriptor(g);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // The status is not checked; the next descriptor is written either way.
            writeNextDescriptor(g);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            BleManager.this.onCharacteristicChanged(characteristic);
        }
    };
}
