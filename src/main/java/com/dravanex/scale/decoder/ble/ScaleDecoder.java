package com.dravanex.scale.decoder.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;
import java.util.UUID;

/**
 * QNDecoderImpl 给 ScaleBleService 的入口：收特征值，回调 BleScaleCallback（去掉 UUID）。
 */
public class ScaleDecoder extends QNDecoderImpl {

    public ScaleDecoder(BleScale scale, BleUser user, BleScaleCallback callback) {
        super(scale, user, new QNDecoderCallback() {
            @Override
            public boolean isHoltek() {
                return callback.isHoltek();
            }

            @Override
            public void getScaleInfo(int scaleType, int version) {
            }

            @Override
            public void getStableWeightData(double weight) {
            }

            @Override
            public void getWriteScaleModel(String mac, String scaleModel) {
                callback.getWriteScaleModel(mac, scaleModel);
            }

            @Override
            public void isHeartRateScale(boolean isSupportHeartData) {
                callback.isHeartRateScale(isSupportHeartData);
            }

            @Override
            public void onGetBatteryInfo(int percent) {
                callback.onGetBatteryInfo(percent);
            }

            @Override
            public void onGetData(ScaleMeasuredBean scaleBody) {
                callback.onGetData(scaleBody);
            }

            @Override
            public void onGetRealTimeWeight(double weight, double resistance) {
                callback.onGetRealTimeWeight(weight, resistance);
            }

            @Override
            public void onGetStoreData(List<ScaleMeasuredBean> measuredBodies) {
                callback.onGetStoreData(measuredBodies);
            }

            @Override
            public void onMeasureStateChange(int newState) {
                callback.onMeasureStateChange(newState);
            }

            @Override
            public void onNeedSetFatAndBmiLevel(UUID uuid, ScaleMeasuredBean scaleMeasuredBean) {
                callback.onNeedSetFatAndBmiLevel(scaleMeasuredBean);
            }

            @Override
            public void onWriteBleData(UUID uuid, byte[] value) {
                callback.onWriteBleData(value);
            }

            @Override
            public void onWriteModelData(UUID uuid, byte[] value) {
                callback.onWriteModelData(value);
            }

            @Override
            public void onWriteScaleData(UUID uuid, byte[] value) {
                callback.onWriteScaleData(value);
            }

            @Override
            public void readBattery(UUID uuid) {
                callback.readBattery();
            }

            @Override
            public void writeScaleModelSuccess() {
                callback.writeScaleModelSuccess();
            }
        });
    }

    public void decode(BluetoothGattCharacteristic characteristic) {
        decode(characteristic.getUuid(), characteristic.getValue());
    }

    public void setFatAndBmiLevel(double bodyfat, int fatLevel, double bmi, int bmiLevel) {
        sendFatAndBmiLevel(null, bodyfat, fatLevel, bmi, bmiLevel);
    }
}
