/*
 * Adapts QNDecoderImpl for callers that hold a GATT characteristic. It passes a null
 * QNDecoderCallback to the parent and reuses the parent's decode and level methods.
 */
package com.dravanex.scale.decoder.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

/**
 * QNDecoderImpl 给 ScaleBleService 的入口：收特征值（帧只记日志，见 QNDecoderImpl）。
 */
public class ScaleDecoder extends QNDecoderImpl {

    public ScaleDecoder(BleScale scale, BleUser user, BleScaleCallback callback) {
        super(scale, user, null);
    }

    public void decode(BluetoothGattCharacteristic characteristic) {
        // Takes the characteristic's UUID and current value and hands them to the byte-level
        // decode.
        decode(characteristic.getUuid(), characteristic.getValue());
    }

    public void setFatAndBmiLevel(double bodyfat, int fatLevel, double bmi, int bmiLevel) {
        // Passes a null UUID, since no characteristic is named here.
        sendFatAndBmiLevel(null, bodyfat, fatLevel, bmi, bmiLevel);
    }
}
