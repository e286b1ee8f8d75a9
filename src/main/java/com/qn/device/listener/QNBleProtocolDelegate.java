/*
 * Each call carries the service and characteristic UUIDs as strings, the bytes, and the target
 * device.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * 使用自有蓝牙连接时，由调用方负责把协议数据写入秤。
 */
public interface QNBleProtocolDelegate {
    void writeCharacteristicValue(String serviceUuid, String characteristicUuid, byte[] data, QNBleDevice device);
}
