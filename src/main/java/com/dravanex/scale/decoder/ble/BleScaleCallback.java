/*
 * Events that a connected-scale decoder raises to its service: decoded data, battery, state and
 * scale-model details. It also carries three write requests that hold bytes only, matching
 * ScaleBleManager's writeBleData, writeScaleData and writeModelData.
 */
package com.dravanex.scale.decoder.ble;

import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;

/**
 * QNDecoderCallback 的服务侧形式（ScaleBleService）：写数据不带 UUID，由 ScaleBleManager 选特征值。
 */
public interface BleScaleCallback {
    boolean isHoltek();

    void getWriteScaleModel(String mac, String scaleModel);

    void isHeartRateScale(boolean isSupportHeartData);

    void onGetBatteryInfo(int percent);

    void onGetData(ScaleMeasuredBean scaleBody);

    void onGetRealTimeWeight(double weight, double resistance);

    void onGetStoreData(List<ScaleMeasuredBean> measuredBodies);

    void onMeasureStateChange(int newState);

    void onNeedSetFatAndBmiLevel(ScaleMeasuredBean scaleMeasuredBean);

    void onWriteBleData(byte[] value);

    void onWriteModelData(byte[] value);

    void onWriteScaleData(byte[] value);

    /**
     * Takes no UUID, unlike QNDecoderCallback.readBattery.
     */
    void readBattery();

    void writeScaleModelSuccess();
}
