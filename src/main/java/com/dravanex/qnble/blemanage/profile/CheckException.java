/*
 * Sends a connect error code, such as 1212, as a local BROADCAST_ERROR broadcast. It carries no
 * device address, so ConnectionStateReceiver hands it to its current device as onConnectError with
 * this code.
 */
package com.dravanex.qnble.blemanage.profile;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 报告连接前的检查错误（如 1212：广播秤没有 mac），作为 com.dravanex.ble.BROADCAST_ERROR 发出。
 */
public class CheckException {
    public static void sendCheckException(Context context, int code) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.dravanex.ble.BROADCAST_ERROR").putExtra("com.dravanex.ble.EXTRA_ERROR_CODE", code));
    }
}
