/*
 * Results that a broadcast decoder reports: a finished measurement, live weight and resistance,
 * stored records and measurement state changes.
 */
package com.dravanex.scale.decoder;

import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;

/**
 * 广播秤解码器的回调（ScaleBroadcastService 实现）。
 */
public interface BroadcastScaleCallback {
    void onGetData(ScaleMeasuredBean scaleBody);

    void onGetRealTimeWeight(double weight, double resistance);

    void onGetStoreData(List<ScaleMeasuredBean> scaleBodies);

    void onMeasureStateChange(int newState);
}
