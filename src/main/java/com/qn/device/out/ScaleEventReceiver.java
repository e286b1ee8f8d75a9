/*
 * Takes a device, a user and a listener but keeps none of them; addDevice and setUser have empty
 * bodies. Logging the intent's action under the tag ScaleEventReceiver is therefore the only
 * effect of this class.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravanex.qnble.utils.QNLogUtils;
import com.qn.device.listener.QNScaleDataListener;

/**
 * 秤事件（WSP 秤的注册用户、删除用户、弓形腿定位、序列号……）：本应用里没有代码发出这些事件；
 * 收到的广播（只有连接状态，由 DataEventReceiver、ConnectionStateReceiver 处理）只记日志。
 */
public class ScaleEventReceiver extends BroadcastReceiver {
    public ScaleEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
    }

    public void addDevice(QNBleDevice device) {
    }

    public void setUser(QNUser user) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        QNLogUtils.log("ScaleEventReceiver", intent.getAction());
    }
}
