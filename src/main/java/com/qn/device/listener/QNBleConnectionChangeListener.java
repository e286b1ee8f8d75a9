package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * 蓝牙连接状态接口
 *
 */
public interface QNBleConnectionChangeListener {

    /**
     * 连接成功
     * @param device {@link QNBleDevice}
     */
    void onConnected(QNBleDevice device);

    /**
     * 连接失败
     * @param device {@link QNBleDevice}
     *  @param code 错误码
     */
    void onConnectError(QNBleDevice device,int code);

    /**
     * 连接断开
     * @param device {@link QNBleDevice}
     */
    void onDisconnected(QNBleDevice device);

    /**
     * 连接中
     * @param device {@link QNBleDevice}
     */
    void onConnecting(QNBleDevice device);

    /**
     * 连接断开中
     * @param device {@link QNBleDevice}
     */
    void onDisconnecting(QNBleDevice device);

    /**
     *
     * @param device {@link QNBleDevice}
     * 发现蓝牙服务完成
     */
    void onServiceSearchComplete(QNBleDevice device);


}
