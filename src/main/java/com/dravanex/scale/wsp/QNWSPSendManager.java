/*
 * Turns app-level requests into local broadcasts for whichever component handles commands to the
 * scale. Each public method maps to a numeric command code and calls a sendCmd overload. That
 * overload builds an Intent with the action "action_send_wsp_cmd", stores the code under
 * "extra_wsp_cmd_type", adds any payload under its own key and sends it through
 * LocalBroadcastManager. Only receivers registered with LocalBroadcastManager in the same process
 * for that action see these commands.
 */
package com.dravanex.scale.wsp;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

public class QNWSPSendManager {

    private static QNWSPSendManager ourInstance;
    private Context context;

    public static QNWSPSendManager getInstance(Context context) {
        if (ourInstance == null) {
            // The context from the first call is kept for the life of the singleton, and contexts
            // passed on later calls are ignored.
            ourInstance = new QNWSPSendManager(context);
        }

        return ourInstance;
    }

    private QNWSPSendManager(Context context) {
        this.context = context;
    }

    /**
     * Each overload differs only in the payload type it attaches. A receiver must read the payload
     * with the getter of the same type, because the Bundle returns the default value on a type
     * mismatch.
     */
    private <T extends Parcelable> void sendCmd(int wspCmdType, String extraKey, T value) {
        Intent intent = new Intent("action_send_wsp_cmd");
        intent.putExtra("extra_wsp_cmd_type", wspCmdType);
        intent.putExtra(extraKey, value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private <T extends Parcelable> void sendCmd(int wspCmdType, String extraKey, ArrayList<T> values) {
        Intent intent = new Intent("action_send_wsp_cmd");
        intent.putExtra("extra_wsp_cmd_type", wspCmdType);
        intent.putParcelableArrayListExtra(extraKey, values);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendCmd(int wspCmdType, String extraKey, int value) {
        Intent intent = new Intent("action_send_wsp_cmd");
        intent.putExtra("extra_wsp_cmd_type", wspCmdType);
        intent.putExtra(extraKey, value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendCmd(int wspCmdType, String extraKey, double value) {
        Intent intent = new Intent("action_send_wsp_cmd");
        intent.putExtra("extra_wsp_cmd_type", wspCmdType);
        intent.putExtra(extraKey, value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendCmd(int wspCmdType) {
        Intent intent = new Intent("action_send_wsp_cmd");
        intent.putExtra("extra_wsp_cmd_type", wspCmdType);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends two payloads in one broadcast, an int and a long under separate keys, so the receiver
     * gets both values together.
     */
    private void sendCmd(int wspCmdType, String extraIntKey, int extraIntValue, String extraLongKey, long extraLongValue) {
        Intent intent = new Intent("action_send_wsp_cmd");
        intent.putExtra("extra_wsp_cmd_type", wspCmdType);
        intent.putExtra(extraIntKey, extraIntValue);
        intent.putExtra(extraLongKey, extraLongValue);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void notifyScaleDelayDisconnect() {
        sendCmd(817);
    }

    public void updateScaleMeasureRecord(double waitTime) {
        // The wait time travels as a double, so the receiver must read it with getDoubleExtra.
        sendCmd(818, "EXTRA_TYPE_UPDATE_MEASURE_RECORD", waitTime);
    }

    public void startOTA(int order, long interval) {
        // The order is stored as an int and the interval as a long, under two different keys in
        // the same Intent.
        sendCmd(819, "EXTRA_TYPE_START_OTA_VERSION", order, "EXTRA_TYPE_START_OTA_OTHER", interval);
    }
}
