/*
 * Writes the device clock and relays the device's one-value answer. setTimeSetting packs date,
 * time and the 12/24-hour mode into a 20-byte frame starting A5, using the phone's current time
 * when no setting is given. onReceive keeps the listener and passes the frame to handler, which
 * reports one value from it.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IResponseListener;
import com.evmero.protocol.model.enums.ETimeMode;
import com.evmero.protocol.model.settings.DeviceTimeSetting;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.Calendar;

/**
 * 指令处理类
 */
public final class TimeSettingHandler extends BaseCommand {

    /**
     * Set by each onReceive; handler skips the callback while it is null.
     */
    IResponseListener responseListener;

    @Override
    public final void setTimeSetting(BluetoothClient client, String address, BleWriteResponse bleWriteResponse,
                               DeviceTimeSetting deviceTimeSetting) {
        super.setTimeSetting(client, address, bleWriteResponse, deviceTimeSetting);
        //时间类
        DeviceTimeSetting optsetting;
        if (null == deviceTimeSetting) {  //为null时设置为系统当前时间
            Calendar calendar = Calendar.getInstance();
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH) + 1;//0 是1月
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int sec = calendar.get(Calendar.SECOND);
            optsetting = new DeviceTimeSetting(y, m, d, h, min, sec);
        } else {
            optsetting = deviceTimeSetting;
        }

        byte data[] = new byte[20];
        int year = optsetting.getYear();
        int month = optsetting.getMonth();
        int day = optsetting.getDay();
        int hour = optsetting.getHour();
        int minute = optsetting.getMinute();
        int second = optsetting.getSecond();

        // The year goes out as two big-endian bytes via hex: 2025 → "7e9" → "07e9" → 0x07, 0xE9.
        // Prepending a single 0 gives the right split only for years with three hex digits (256 to
        // 4095).
        String yearHex = Integer.toHexString(year);
        yearHex = "0" + yearHex;

        data[0] = -91;
        data[1] = VpBleByteUtil.HexStringToBinary(yearHex.substring(0, 2))[0];
        data[2] = VpBleByteUtil.HexStringToBinary(yearHex.substring(2, 4))[0];
        data[3] = VpBleByteUtil.loUint16((short) month);
        data[4] = VpBleByteUtil.loUint16((short) day);
        data[5] = VpBleByteUtil.loUint16((short) hour);
        data[6] = VpBleByteUtil.loUint16((short) minute);
        data[7] = VpBleByteUtil.loUint16((short) second);
        ETimeMode eTimeMode = optsetting.geteTimeMode();

        // Modes other than MODE_12 and MODE_24 are sent as 0.
        int timeModel = 0;
        switch (eTimeMode) {

            case MODE_12:
                timeModel = 1;
                break;
            case MODE_24:
                timeModel = 2;
                break;
        }
        data[8] = (byte) timeModel;
        super.send(data, client, address, bleWriteResponse);
    }

    @Override
    public final void sendBytes(BluetoothClient client, String address, BleWriteResponse bleWriteResponse,
                          byte[] data) {
        // Writes the caller-built bytes unchanged.
        super.sendBytes(client, address, bleWriteResponse, data);
        super.send(data, client, address, bleWriteResponse);
    }

    @Override
    public final void onReceive(byte[] data, IListener listener) {
        // The cast requires an IResponseListener; any other IListener throws ClassCastException.
        responseListener = (IResponseListener) listener;
        handler(data);
    }


    @Override
    public final void handler(byte[] realData) {
        super.handler(realData);
        // The listener receives element 1 of the array byte2HexToIntArr builds from the frame.
        int[] result = VpBleByteUtil.byte2HexToIntArr(realData);
        if (null != responseListener) {
            responseListener.response(result[1]);
        }
    }

}
