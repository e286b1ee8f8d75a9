/*
 * Turns decoder events into in-process broadcasts. Each handler builds an Intent with its action
 * and payload, and send adds the current device address before LocalBroadcastManager delivers the
 * intent inside this app.
 */
package com.dravanex.scale.measure;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.scale.constant.DecoderConst;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 把解码器给出的测量结果与状态作为本地广播发出（DataEventReceiver、ConnectionStateReceiver 接收），
 * 每条都带秤的 mac（com.dravanex.ble.EXTRA_DEVICE_ADDRESS）。
 */
public class MeasurePresenter {
    protected String deviceAddress;
    protected final Context context;

    public MeasurePresenter(String deviceAddress, Context context) {
        this.deviceAddress = deviceAddress;
        // Keeps the application context, so a presenter created from an Activity does not hold on
        // to that Activity.
        this.context = context.getApplicationContext();
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void onGetData(ScaleMeasuredBean scaleBody) {
        send(new Intent(DecoderConst.BROADCAST_GET_REAL_TIME_DATA)
                .putExtra(DecoderConst.EXTRA_MEASURED_DATA, scaleBody.generate()));
    }

    public void onGetStoreData(List<ScaleMeasuredBean> measuredBodies) {
        send(new Intent(DecoderConst.BROADCAST_GET_STORE_DATA)
                .putParcelableArrayListExtra(DecoderConst.EXTRA_STORE_DATAS, new ArrayList<>(measuredBodies)));
    }

    public void onGetRealTimeWeight(double weight, double resistance) {
        // Only the weight goes into the intent.
        send(new Intent(DecoderConst.BROADCAST_GET_REAL_TIME_WEIGHT).putExtra(DecoderConst.EXTRA_WEIGHT, weight));
    }

    /**
     * 0 断开、1 已连接、5 到 9 为测量状态（DecoderConst.STATE_*）。
     */
    public void onMeasureStateChange(int newState) {
        send(new Intent("com.dravanex.ble.BROADCAST_CONNECTION_STATE").putExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", newState));
    }

    protected void send(Intent intent) {
        // The address is read at send time, so setDeviceAddress changes it for every later
        // broadcast.
        intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS", deviceAddress);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
