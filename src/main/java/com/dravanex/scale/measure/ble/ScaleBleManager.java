/*
 * GATT side of a connected scale. After service discovery it flags the scale kind, and it forwards
 * each characteristic change it is given to the owning service when that service implements
 * BleScaleListener. Its write helpers map onto the BleConst characteristics.
 */
package com.dravanex.scale.measure.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.dravanex.qnble.blemanage.profile.BleManager;
import com.dravanex.scale.constant.BleConst;

/**
 * 体脂秤的 GATT 连接：收到的通知交给服务（BleScaleListener），写入走 BleConst 的写特征值。
 */
public class ScaleBleManager extends BleManager {

    public interface BleScaleListener {
        void setHoltek();

        void onReceiveData(BluetoothGattCharacteristic characteristic);
    }

    /**
     * Set by onServicesDiscovered; when true, writeScaleData uses UUID_IBT_WRITE_1 instead of
     * UUID_IBT_WRITE.
     */
    private boolean holtek;

    public ScaleBleManager(Context context) {
        super(context);
    }

    @Override
    protected void onServicesDiscovered(BluetoothGatt gatt) {
        for (BluetoothGattService s : gatt.getServices()) {
            // Needs both a UUID match and a service object that implements the listener; the
            // listener is told once for each matching service.
            if (s.getUuid().equals(BleConst.UUID_IBT_SERVICES_1) && service instanceof BleScaleListener) {
                holtek = true;
                ((BleScaleListener) service).setHoltek();
            }
        }
    }

    @Override
    protected void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        // Notifications are dropped when the inherited service field does not implement
        // BleScaleListener.
        if (service instanceof BleScaleListener) {
            ((BleScaleListener) service).onReceiveData(characteristic);
        }
    }

    public void writeBleData(byte[] value) {
        write(BleConst.UUID_IBT_BLE_WRITER, value);
    }

    public void writeScaleData(byte[] value) {
        write(holtek ? BleConst.UUID_IBT_WRITE_1 : BleConst.UUID_IBT_WRITE, value);
    }

    public void writeModelData(byte[] value) {
        // Model data uses the same characteristic choice as scale data.
        writeScaleData(value);
    }

    /**
     * 电量特征值不在给出的代码里，读不到电量。
     */
    public boolean requestBattery() {
        return false;
    }
}
