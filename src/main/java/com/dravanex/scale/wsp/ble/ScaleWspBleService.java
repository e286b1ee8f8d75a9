/*
 * Starts and stops a WSP scale's connection by passing each call straight to ScaleBleService and
 * returning its boolean result unchanged; this class keeps no state.
 */
package com.dravanex.scale.wsp.ble;

import android.content.Context;

import com.dravanex.scale.measure.ble.ScaleBleService;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

/**
 * WSP（WiFi 二合一，类型 140）秤的连接：与蓝牙体脂秤同一连接服务 ScaleBleService。
 */
public class ScaleWspBleService {
    public static boolean start(Context context, BleScale scale, BleUser user) {
        return ScaleBleService.start(context, scale, user);
    }

    public static boolean stop(Context context) {
        return ScaleBleService.stop(context);
    }
}
