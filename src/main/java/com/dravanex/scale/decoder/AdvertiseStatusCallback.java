/*
 * Reports whether starting an advertisement succeeded or failed.
 */
package com.dravanex.scale.decoder;

/**
 * 发送 BLE 广播（给广播秤下发单位等）的结果。
 */
public interface AdvertiseStatusCallback {
    void onStartSuccess();

    void onStartFailure();
}
