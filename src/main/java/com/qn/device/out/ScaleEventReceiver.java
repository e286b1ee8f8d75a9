package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.constant.DecoderConst;
import com.dravanex.scale.model.BleUser;
import com.qn.device.listener.QNScaleDataListener;
import com.qn.device.listener.QNWspScaleDataListener;

import java.util.HashMap;
import java.util.Map;

/**
 * WSP 秤的事件（注册用户完成、弓形腿定位同步、读到序列号）转给 QNWspScaleDataListener；
 * 数据监听不是它时只记日志。
 */
public class ScaleEventReceiver extends BroadcastReceiver {
    private final Map<String, QNBleDevice> devices = new HashMap<>();
    private QNUser user;
    private final QNScaleDataListener listener;

    public ScaleEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        addDevice(device);
        this.user = user;
        this.listener = listener;
    }

    public void addDevice(QNBleDevice device) {
        if (device != null) {
            devices.put(device.getMac(), device);
        }
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        QNBleDevice device = devices.get(intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS"));
        if (device == null || intent.getAction() == null) {
            return;
        }
        if (!(listener instanceof QNWspScaleDataListener)) {
            QNLogUtils.log("ScaleEventReceiver", "event without a wsp listener: " + intent.getAction());
            return;
        }
        QNWspScaleDataListener wspListener = (QNWspScaleDataListener) listener;
        switch (intent.getAction()) {
            case DecoderConst.BROADCAST_GET_USER_REGISTER_DATA:
                BleUser bleUser = intent.getParcelableExtra(DecoderConst.EXTRA_USER_REGISTER_DATA);
                if (bleUser != null && user != null) {
                    wspListener.wspRegisterUserComplete(device, user.fromBleUser(bleUser));
                }
                break;
            case DecoderConst.BROADCAST_GET_WSP_BOW_LOCATION:
                wspListener.wspLocationSyncStatus(device, intent.getBooleanExtra(DecoderConst.EXTRA_WSP_BOW_LOCATION, false));
                break;
            case DecoderConst.BROADCAST_GET_WSP_BOW_SN:
                wspListener.wspReadSnComplete(device, intent.getStringExtra(DecoderConst.EXTRA_GET_WSP_BOW_SN));
                break;
            default:
                QNLogUtils.log("ScaleEventReceiver", intent.getAction());
                break;
        }
    }
}
