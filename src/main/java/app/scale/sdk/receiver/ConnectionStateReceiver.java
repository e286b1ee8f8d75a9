/*
 * Relays the connection service's local broadcasts for one device to a
 * QNBleConnectionChangeListener. setListener and setDevice must both have run before anything is
 * delivered. Each broadcast is first matched to the current device by its address extra, and then
 * its action picks the callback: connected or disconnected, services found, or a connect error.
 */
package app.scale.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNWiFiConfig;

/**
 * 连接服务的本地广播转给 QNBleConnectionChangeListener（只转当前设备的）：
 * 连接状态 1 已连接、0 已断开（5 到 9 是测量状态，由 DataEventReceiver 处理）；
 * 服务发现完成；错误与连接超时（错误码 -1）报连接失败。
 */
public class ConnectionStateReceiver extends BroadcastReceiver {
    private QNBleConnectionChangeListener listener;
    private QNBleDevice device;
    private QNWiFiConfig wifiConfig;

    public void setListener(QNBleConnectionChangeListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    /**
     * 连上后要下发给秤的 WiFi 配置（下发帧的布局不在给出的代码里）。
     */
    public void setWifiConfig(QNWiFiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String address = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
        // A broadcast with no address passes this filter, so an error sent by CheckException,
        // which carries no address, reaches whichever device is current. A broadcast with an
        // address must equal the device's mac exactly.
        if (listener == null || device == null || intent.getAction() == null
                || (address != null && !address.equals(device.getMac()))) {
            return;
        }
        switch (intent.getAction()) {
            case "com.dravanex.ble.BROADCAST_CONNECTION_STATE":
                // The default -1, and any state other than 1 or 0, triggers no callback.
                int state = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", -1);
                if (state == 1) {
                    listener.onConnected(device);
                } else if (state == 0) {
                    listener.onDisconnected(device);
                }
                break;
            case "com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED":
                listener.onServiceSearchComplete(device);
                break;
            case "com.dravanex.ble.BROADCAST_ERROR":
                // A missing error code is reported as 0.
                listener.onConnectError(device, intent.getIntExtra("com.dravanex.ble.EXTRA_ERROR_CODE", 0));
                break;
            case "com.dravanex.ble.BROADCAST_CONNECT_OUTTIME":
                // A timeout carries no code of its own, so it is reported as error -1.
                listener.onConnectError(device, -1);
                break;
            default:
                break;
        }
    }
}
