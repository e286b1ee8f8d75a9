/*
 * Reads or sets the screen-on time. Both requests come from buildScreenLightCommand and differ in
 * the type byte, 2 for read and 1 for set. handleData decodes a 20-byte reply into a result status
 * plus four values and reports them as one ScreenLightTimeData to the listener.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IScreenLightTimeListener;
import com.evmero.protocol.model.datas.ScreenLightTimeData;
import com.evmero.protocol.model.enums.EScreenLightTime;
import com.evmero.protocol.util.VpBleByteUtil;

public class ScreenLightTimeCommand extends BaseCommand {
    private static final String TAG = "ScreenLightTimeCommand";
    IScreenLightTimeListener screenLightListener;

    private static byte[] buildScreenLightCommand(int timeSec, byte cmd) {
        byte[] screenLightCmd = new byte[20];
        screenLightCmd[0] = -76;
        screenLightCmd[1] = cmd;
        // A read carries only the header and type; a set also puts one byte of timeSec at offset
        // 2, taken from element 3 of the intToBytes array.
        if (cmd == 2) {
            return screenLightCmd;
        }
        screenLightCmd[2] = VpBleByteUtil.intToBytes(timeSec)[3];
        return screenLightCmd;
    }

    @Override
    public final void readScreenLightTime(BluetoothClient client, String mac, BleWriteResponse response) {
        super.readScreenLightTime(client, mac, response);
        super.send(buildScreenLightCommand(0, (byte) 2), client, mac, response);
    }

    @Override
    public final void handleData(byte[] value, IListener listener) {
        super.handleData(value, listener);
        this.screenLightListener = (IScreenLightTimeListener) listener;
        // Short replies are dropped without any callback, unlike the breath-break handler.
        if (value.length < 20) {
            return;
        }
        byte status = value[1];
        byte setOrRead = value[2];
        EScreenLightTime screenLightTime = EScreenLightTime.UNKONW;
        // Any status other than 1 counts as failure, so status 0 and status 7 both give
        // SETTING_FAIL for a set reply; type bytes other than 1 and 2 leave UNKONW.
        if (setOrRead == 1) {
            if (status == 1) {
                screenLightTime = EScreenLightTime.SETTING_SUCCESS;
            } else {
                screenLightTime = EScreenLightTime.SETTING_FAIL;
            }
        } else if (setOrRead == 2) {
            if (status == 1) {
                screenLightTime = EScreenLightTime.READ_SUCCESS;
            } else {
                screenLightTime = EScreenLightTime.READ_FAIL;
            }
        }
        int[] valueInts = VpBleByteUtil.byte2HexToIntArr(value);
        // Values come from offsets 3 to 6 and are passed to the constructor in that order.
        int readStatus = valueInts[3];
        int smartInt = valueInts[4];
        int fareTime = valueInts[5];
        int limitTime = valueInts[6];
        ScreenLightTimeData screenLightTimeData = new ScreenLightTimeData(screenLightTime, readStatus, smartInt, fareTime, limitTime);
        this.screenLightListener.onScreenLightTimeDataChange(screenLightTimeData);
    }

    @Override
    public final void setScreenLightTime(BluetoothClient client, String mac, BleWriteResponse response, int timeSec) {
        super.setScreenLightTime(client, mac, response, timeSec);
        super.send(buildScreenLightCommand(timeSec, (byte) 1), client, mac, response);
    }
}
