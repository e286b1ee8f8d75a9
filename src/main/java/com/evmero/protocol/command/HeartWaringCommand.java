/*
 * Builds the heart-rate alarm packets and decodes the device's alarm replies into HeartWaringData.
 * setHeartWaring writes the high limit, the low limit and an on/off flag, and readHeartWaring
 * sends a fixed read request. bindListener stores the listener and hands every reply to handler.
 * handler turns the function and operation bytes into a status and reports it together with the
 * limits and the open flag.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IHeartWaringDataListener;
import com.evmero.protocol.model.datas.HeartWaringData;
import com.evmero.protocol.model.enums.EHeartWaringStatus;
import com.evmero.protocol.model.settings.HeartWaringSetting;
import com.evmero.protocol.util.VpBleByteUtil;

public final class HeartWaringCommand extends BaseCommand {

    IHeartWaringDataListener listener;

    @Override
    public final void setHeartWaring(BluetoothClient client, String address, BleWriteResponse writeRsp, HeartWaringSetting heartWaringSetting) {
        super.setHeartWaring(client, address, writeRsp, heartWaringSetting);
        int hearthigh = heartWaringSetting.getHeartHigh();
        int heartlow = heartWaringSetting.getHeartLow();
        boolean ishow = heartWaringSetting.isOpen();
        // The packet is 4 bytes: command byte -84, high limit, low limit, then 1 for on or 0 for
        // off.
        byte[] bytes = new byte[4];
        bytes[0] = -84;
        byte[] high = VpBleByteUtil.intToBytes(hearthigh);
        byte[] low = VpBleByteUtil.intToBytes(heartlow);
        // Only element 3 of each converted int is sent, so each limit reaches the device as a
        // single byte.
        bytes[1] = high[3];
        bytes[2] = low[3];
        if (ishow) {
            bytes[3] = 1;
        } else {
            bytes[3] = 0;
        }
        super.send(bytes, client, address, writeRsp);
    }

    @Override
    public final void bindListener(byte[] data, IListener listener) {
        this.listener = (IHeartWaringDataListener) listener;
        handler(data);
    }

    @Override
    public final void handler(byte[] datas) {
        super.handler(datas);
        HeartWaringData waringData = new HeartWaringData();
        // A reply shorter than 6 bytes is still reported, but with status UNKONW and no limits or
        // open flag.
        if (datas.length < 6) {
            waringData.setStatus(EHeartWaringStatus.UNKONW);
        } else {
            int[] datasInt = VpBleByteUtil.byte2HexToIntArr(datas);
            // The limits come from the converted int array, while the function and operation bytes
            // below are compared as raw signed bytes.
            int highHeart = datasInt[1];
            int lowHeart = datasInt[2];
            byte func = datas[3];
            byte opfunc = datas[4];
            EHeartWaringStatus eHeartWaringStatus = EHeartWaringStatus.UNKONW;
            // A function byte of 0x10 means unsupported whatever the operation byte is. Otherwise
            // the operation byte picks the action (1 open, 0 close, 2 read) and the function byte
            // its success (1) or failure (0). For example, function 1 with operation 2 gives
            // READ_SUCCESS, and any other pair stays UNKONW.
            if (func == (byte) 0x10) {
                eHeartWaringStatus = EHeartWaringStatus.UNSUPPORT;
            } else if (opfunc == (byte) 1 && func == (byte) 1) {
                eHeartWaringStatus = EHeartWaringStatus.OPEN_SUCCESS;
            } else if (opfunc == (byte) 1 && func == (byte) 0) {
                eHeartWaringStatus = EHeartWaringStatus.OPEN_FAIL;
            } else if (opfunc == (byte) 0 && func == (byte) 1) {
                eHeartWaringStatus = EHeartWaringStatus.CLOSE_SUCCESS;
            } else if (opfunc == (byte) 0 && func == (byte) 0) {
                eHeartWaringStatus = EHeartWaringStatus.CLOSE_FAIL;
            } else if (opfunc == (byte) 2 && func == (byte) 1) {
                eHeartWaringStatus = EHeartWaringStatus.READ_SUCCESS;
            } else if (opfunc == (byte) 2 && func == (byte) 0) {
                eHeartWaringStatus = EHeartWaringStatus.READ_FAIL;
            }
            waringData.setStatus(eHeartWaringStatus);
            byte isopen = datas[5];
            // Only byte value 1 counts as open; 0 and every other value read as closed.
            waringData.setOpen(isopen == (byte) 0 ? false : (isopen == (byte) 1 ? true : false));
            waringData.setHeartHigh(highHeart);
            waringData.setHeartLow(lowHeart);
        }
        // The listener is called without a null check, so bindListener must have set it first.
        listener.onHeartWaringDataChange(waringData);
    }

    @Override
    public final void readHeartWaring(BluetoothClient client, String address, BleWriteResponse writeRsp) {
        super.readHeartWaring(client, address, writeRsp);
        super.send(com.evmero.protocol.constant.CommandConstants.HEART_WARING_READ, client, address, writeRsp);
    }
}
