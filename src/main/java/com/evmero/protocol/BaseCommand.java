package com.evmero.protocol;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.command2.CommandConstants;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.settings.ContentSetting;
import com.evmero.protocol.model.settings.CustomSetting;
import com.evmero.protocol.model.settings.DeviceTimeSetting;
import com.evmero.protocol.model.settings.SoldierContentSetting;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;

import java.util.UUID;

/**
 * Base of the device's commands: send writes a frame to the device, handleData receives a frame
 * the device sent with the listener its caller gave. The commands name the receive method in
 * several ways; each name below hands the frame on to the next, so handleData reaches whichever one
 * a command overrides. The named send and read methods are hooks: a command overrides them, calls
 * them first and then sends its frame itself with send, so here they write nothing.
 */
public class BaseCommand {
    /**
     * The service holding the write characteristic, found when the device connects.
     */
    static UUID serviceUuid;

    /**
     * Set by VPOperateManager when the command is registered, before any frame can reach it.
     */
    protected Context mContext;

    public void send(byte[] data, BluetoothClient client, String mac, BleWriteResponse response) {
        // serviceUuid is static and shared by every command. It is null until a connect succeeds,
        // and afterwards it names the service found on the latest successful connect.
        client.write(mac, serviceUuid, CommandConstants.f008WriteUuid, data, response);
    }

    /**
     * Receive chain: handleData, onReceive, parseData, bindListener, handleWithListener, handler.
     * Overriding a link without calling super stops the frame there.
     */
    public void handleData(byte[] data, IListener listener) {
        onReceive(data, listener);
    }

    public void onReceive(byte[] data, IListener listener) {
        parseData(data, listener);
    }

    public void parseData(byte[] data, IListener listener) {
        bindListener(data, listener);
    }

    public void bindListener(byte[] data, IListener listener) {
        handleWithListener(data, listener);
    }

    /**
     * The listener goes no further. handler gets only the frame, so a command that needs its
     * listener overrides an earlier link, as PersonInfoCommand does with handleData.
     */
    public void handleWithListener(byte[] data, IListener listener) {
        handler(data);
    }

    public void handler(byte[] data) {
    }

    /**
     * Hooks below write nothing here. The overriding command must build its frame and call send
     * itself.
     */
    public void sendRawData(BluetoothClient client, String mac, BleWriteResponse response, byte[] data) {
    }

    public void sendBytes(BluetoothClient client, String mac, BleWriteResponse response, byte[] data) {
    }

    public void confirmPwdAndSyncTime(BluetoothClient client, String mac, BleWriteResponse response, String pwd,
                                      boolean sync, DeviceTimeSetting timeSetting) {
    }

    public void readSocialMsg(BluetoothClient client, String mac, BleWriteResponse response) {
    }

    public void setSocialMsg(BluetoothClient client, String mac, BleWriteResponse response, FunctionSocailMsgData data) {
    }

    public void sendContent(BluetoothClient client, String mac, BleWriteResponse response, ContentSetting setting) {
    }

    public void sendSoldierContent(BluetoothClient client, String mac, BleWriteResponse response, SoldierContentSetting setting) {
    }

    public void sendSetting(BluetoothClient client, String mac, BleWriteResponse response, CustomSetting setting) {
    }

    public void sendQuery(BluetoothClient client, String mac, BleWriteResponse response) {
    }

    public void setTimeSetting(BluetoothClient client, String mac, BleWriteResponse response, DeviceTimeSetting setting) {
    }

    public void startHeartDetect(BluetoothClient client, String mac, BleWriteResponse response) {
    }

    public void stopHeartDetect(BluetoothClient client, String mac, BleWriteResponse response) {
    }

    public void readSportModelOrigin(BluetoothClient client, String mac, BleWriteResponse response) {
    }
}
