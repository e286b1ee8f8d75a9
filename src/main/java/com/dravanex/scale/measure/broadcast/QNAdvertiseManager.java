/*
 * Shared advertiser for broadcast scales: advertise logs the request and reports failure, and stop
 * does nothing.
 */
package com.dravanex.scale.measure.broadcast;

import android.content.Context;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.decoder.AdvertiseStatusCallback;

/**
 * 手机发 BLE 广播给广播秤（下发单位）。给秤的广播数据的字节布局不在给出的代码里，
 * 所以不发出，报 onStartFailure；没有在发的广播，stop 无事可做。
 */
public class QNAdvertiseManager {
    private static final QNAdvertiseManager INSTANCE = new QNAdvertiseManager();
    private AdvertiseStatusCallback statusCallback;

    public static QNAdvertiseManager getInstance(AdvertiseStatusCallback callback) {
        // Each getInstance call replaces the callback on the one static instance, so the most
        // recent caller receives the next result.
        INSTANCE.statusCallback = callback;
        return INSTANCE;
    }

    public void advertise(Context context, String mac, String modelId, int unit) {
        QNLogUtils.log("QNAdvertiseManager", "advertise " + mac + " unit " + unit + ": payload layout unknown, not sent");
        // Reports failure synchronously, on the calling thread, before advertise returns.
        statusCallback.onStartFailure();
    }

    public void stop(Context context) {
    }
}
