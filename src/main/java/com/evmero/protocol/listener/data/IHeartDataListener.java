/*
 * VPOperateManager.startDetectHeart stores this under 0xD0; HeartDataCommand delivers each parsed
 * reading to onDataChange.
 */
package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.HeartData;

/**
 * A 0xD0 heart rate reading.
 */
public interface IHeartDataListener extends IListener {
    void onDataChange(HeartData heartData);
}
