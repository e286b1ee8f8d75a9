/*
 * Everything a connected-scale decoder reports back: scale info, stable and live weight,
 * measurements, battery and state. It also carries write and read requests that name the target
 * characteristic by UUID.
 */
package com.dravanex.scale.decoder.ble;

import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;
import java.util.UUID;

/**
 * 解码器的回调：解出的数据、状态，以及要写回秤的数据（带特征值 UUID）。
 */
public interface QNDecoderCallback {
    boolean isHoltek();

    /**
     * Together with getStableWeightData, this goes beyond what BleScaleCallback offers.
     */
    void getScaleInfo(int scaleType, int version);

    void getStableWeightData(double weight);

    void getWriteScaleModel(String mac, String scaleModel);

    void isHeartRateScale(boolean isSupportHeartData);

    void onGetBatteryInfo(int percent);

    void onGetData(ScaleMeasuredBean scaleBody);

    void onGetRealTimeWeight(double weight, double resistance);

    void onGetStoreData(List<ScaleMeasuredBean> measuredBodies);

    void onMeasureStateChange(int newState);

    void onNeedSetFatAndBmiLevel(UUID uuid, ScaleMeasuredBean scaleMeasuredBean);

    /**
     * Each write request carries the characteristic UUID, whereas BleScaleCallback passes the
     * bytes alone.
     */
    void onWriteBleData(UUID uuid, byte[] value);

    void onWriteModelData(UUID uuid, byte[] value);

    void onWriteScaleData(UUID uuid, byte[] value);

    void readBattery(UUID uuid);

    void writeScaleModelSuccess();
}
