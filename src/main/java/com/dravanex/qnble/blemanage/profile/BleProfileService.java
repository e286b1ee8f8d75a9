/*
 * Base for services that connect to one BLE device. onStartCommand builds the subclass's
 * BleManager, starts an optional connect timeout and connects. The manager reports back through
 * onServicesDiscovered, onDeviceConnected and onDeviceDisconnected. Each report becomes either a
 * local broadcast tagged with the device address or a stop of the service.
 */
package com.dravanex.qnble.blemanage.profile;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.scanner.ScanConfigManager;

/**
 * 连接一台 BLE 设备的服务：子类在 onStartCommand 里设好 mDeviceAddress 后调用 super，
 * 这里用 initializeManager() 给出的 BleManager 连接，并把连接状态作为本地广播发出
 * （com.dravanex.ble.BROADCAST_CONNECTION_STATE：1 已连接；断开的 0 由子类报告；
 * 服务发现完成、超时各有其广播）。
 */
public abstract class BleProfileService extends Service {
    protected boolean mConnected;
    protected String mDeviceAddress;
    private BleManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * If the connection is not complete in time, a timeout broadcast goes out and the service
     * stops. Stopping closes the GATT in onDestroy.
     */
    private final Runnable outTime = new Runnable() {
        @Override
        public void run() {
            broadcast(new Intent("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME"));
            stopSelf();
        }
    };

    protected abstract BleManager initializeManager();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing happens unless a subclass has set mDeviceAddress and the device is not yet
        // connected.
        if (mDeviceAddress != null && !mConnected) {
            manager = initializeManager();
            long connectOutTime = ScanConfigManager.getInstance().getConfig().getConnectOutTime();
            if (connectOutTime > 0) {
                // A configured time of 0 means no timeout is scheduled.
                handler.postDelayed(outTime, connectOutTime);
            }
            manager.connect(this, mDeviceAddress);
        }
        // The system does not restart this service after killing it.
        return START_NOT_STICKY;
    }

    void onServicesDiscovered() {
        broadcast(new Intent("com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED"));
    }

    /**
     * 连接成功并打开通知后调用
     */
    protected void onDeviceConnected() {
        handler.removeCallbacks(outTime);
        mConnected = true;
        broadcast(new Intent("com.dravanex.ble.BROADCAST_CONNECTION_STATE").putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 1));
    }

    /**
     * 连接断开后结束服务（子类在 onDestroy 里报告断开）
     */
    protected void onDeviceDisconnected() {
        mConnected = false;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(outTime);
        if (manager != null) {
            manager.close();
        }
        super.onDestroy();
    }

    private void broadcast(Intent intent) {
        // The address tag lets ConnectionStateReceiver drop broadcasts meant for other devices.
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", mDeviceAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
