/*
 * Starts and stops the height scale's connection by delegating to ScaleBleService. It shares that
 * service with Bluetooth body-fat scales and returns its results unchanged.
 */
package com.dravanex.heightscale.ble;

import android.content.Context;

import com.dravanex.scale.measure.ble.ScaleBleService;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

/**
 * 身高一体机（类型 160）的连接：与蓝牙体脂秤同一连接服务 ScaleBleService。
 */
public class HeightScaleBleService {
    public static boolean start(Context context, BleScale scale, BleUser user) {
        return ScaleBleService.start(context, scale, user);
    }

    public static boolean stop(Context context) {
        return ScaleBleService.stop(context);
    }
}
