package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNUser;

/**
 * WiFi秤接口
 *
 */
public interface QNWspScaleDataListener extends QNScaleDataListener {
    /**
     * 注册返回接口
     * @param device {@link QNBleDevice}
     * @param user {@link QNUser}
     */
    void wspRegisterUserComplete(QNBleDevice device, QNUser user);


    /**
     * 同步信息接口
     * @param device {@link QNBleDevice}
     * @param isValid 信息是否有效
     */
    void wspLocationSyncStatus(QNBleDevice device, boolean isValid);

    /**
     * 设备信息读取
     * @param device {@link QNBleDevice}
     * @param sn 秤唯一编号
     */
    void wspReadSnComplete(QNBleDevice device, String sn);
}
