package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;

import java.util.List;

/**
 * 体脂秤测量监听接口
 *
 */
public interface QNScaleDataListener {

    /**
     * 称重中
     * @param device {@link QNBleDevice}
     * @param weight 不稳定体重
     */
    void onGetUnsteadyWeight(QNBleDevice device, double weight);

    /**
     * 测量数据监听
     * @param device {@link QNBleDevice}
     * @param scaleData {@link QNScaleData}
     */
    void onGetScaleData(QNBleDevice device, QNScaleData scaleData);

    /**
     * 秤状态变化
     * @param device {@link QNBleDevice}
     * @param state 状态
     */
    void onScaleStateChange(QNBleDevice device,int state);


    /**
     * 离线数据上传
     * @param device {@link QNBleDevice}
     * @param storeDataList @{@link QNScaleStoreData}
     */
    void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> storeDataList);

    /**
     * 秤事件变化
     * @param device {@link QNBleDevice}
     * @param event 事件类型
     */
    void onScaleEventChange(QNBleDevice device, int event);



    /**
     * 电量接口通知
     * @param device {@link QNBleDevice}
     * @param electric 电量
     */
    void onGetElectric(QNBleDevice device, int electric);
}
