/*
 * Gives MeasurePresenter's handlers the names the measuring service uses. Each handle or update
 * method forwards unchanged to the matching presenter method, so every broadcast still carries the
 * current mac.
 */
package com.dravanex.scale.measure;

import android.content.Context;
import android.content.Intent;

import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;

/**
 * MeasurePresenter 在测量服务里的名字；handleError 另发 com.dravanex.ble.BROADCAST_ERROR。
 */
public class ScaleMeasurer extends MeasurePresenter {

    public ScaleMeasurer(String mac, Context context) {
        super(mac, context);
    }

    public void setMac(String mac) {
        setDeviceAddress(mac);
    }

    public void handleData(ScaleMeasuredBean scaleBody) {
        onGetData(scaleBody);
    }

    public void handleStoreData(List<ScaleMeasuredBean> measuredBodies) {
        onGetStoreData(measuredBodies);
    }

    public void handleRealTimeWeight(double weight, double resistance) {
        onGetRealTimeWeight(weight, resistance);
    }

    public void updateState(int state) {
        onMeasureStateChange(state);
    }

    public void handleError(String error, int code) {
        // Only the numeric code is attached; the error text is not put in the intent. The intent
        // goes through send, so the mac is added as well.
        send(new Intent("com.dravanex.ble.BROADCAST_ERROR").putExtra("com.dravanex.ble.EXTRA_ERROR_CODE", code));
    }
}
