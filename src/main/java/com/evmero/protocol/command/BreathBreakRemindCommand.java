/*
 * Builds 20-byte read and write packets for the breath-break reminder setting and decodes the
 * device's 20-byte reply. readBreathBreakRemind and setBreathBreakRemind each run the base-class
 * hook first and then send a packet from buildBreathBreakCommand. The two packets differ only in
 * the type byte and in whether setting fields follow. Replies arrive through handleData, which
 * stores the listener before handler runs, so handler relies on handleData having been called
 * first. Each reply becomes one BreathBreakRemindData passed to that listener.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISpo2hBreathBreakRemainListener;
import com.evmero.protocol.model.datas.BreathBreakRemindData;
import com.evmero.protocol.model.enums.ESBBRStatus;
import com.evmero.protocol.model.settings.BreathBreakRemindSetting;
import com.evmero.protocol.util.VpBleByteUtil;

public final class BreathBreakRemindCommand extends BaseCommand {
    ISpo2hBreathBreakRemainListener breathBreakListener;
    /**
     * Type bytes placed at offset 1 of outgoing packets; handler reads the reply's set-or-read
     * byte with the same values, 1 for set and 2 for read.
     */
    byte readType = 2;
    byte setType = 1;

    private byte[] buildBreathBreakCommand(BreathBreakRemindSetting remindSetting, byte cmd) {
        byte[] value = new byte[20];
        value[0] = -122;
        value[1] = cmd;
        // A read request carries only the header and type, leaving bytes 2 to 19 zero; a set
        // request with a null setting is sent the same way.
        if (cmd == this.readType) {
            return value;
        }
        if (remindSetting == null) {
            return value;
        }
        // Each setting field is cast to short and reduced to one byte through loUint16, filling
        // offsets 2 to 10 in order; offset 6 holds a fixed value between the end time and the
        // remind time.
        value[2] = VpBleByteUtil.loUint16((short) remindSetting.getStartHour());
        value[3] = VpBleByteUtil.loUint16((short) remindSetting.getStartMinute());
        value[4] = VpBleByteUtil.loUint16((short) remindSetting.getEndHour());
        value[5] = VpBleByteUtil.loUint16((short) remindSetting.getEndMinute());

        value[6] = -1;
        value[7] = VpBleByteUtil.loUint16((short) remindSetting.getRemindTime());
        value[8] = VpBleByteUtil.loUint16((short) remindSetting.getMinOxygen());
        value[9] = VpBleByteUtil.loUint16((short) remindSetting.getRemindTimeDefault());
        value[10] = VpBleByteUtil.loUint16((short) remindSetting.getOpenStatus());
        return value;
    }

    @Override
    public final void readBreathBreakRemind(BluetoothClient client, String mac, BleWriteResponse response) {
        super.readBreathBreakRemind(client, mac, response);
        super.send(buildBreathBreakCommand(null, this.readType), client, mac, response);
    }

    @Override
    public final void setBreathBreakRemind(BluetoothClient client, String mac, BleWriteResponse response, BreathBreakRemindSetting remindSetting) {
        super.setBreathBreakRemind(client, mac, response, remindSetting);
        super.send(buildBreathBreakCommand(remindSetting, this.setType), client, mac, response);
    }

    @Override
    public final void handleData(byte[] value, IListener listener) {
        this.breathBreakListener = (ISpo2hBreathBreakRemainListener) listener;
        handler(value);
    }

    @Override
    public final void handler(byte[] value) {
        BreathBreakRemindData breathBreakRemindData = new BreathBreakRemindData();
        // A short reply still notifies the listener, but with a fresh BreathBreakRemindData whose
        // fields are left unset.
        if (value.length < 20) {
            this.breathBreakListener.onSpo2hBreathBreakRemainDataChange(breathBreakRemindData);
            return;
        }
        byte status = value[1];
        byte setOrRead = value[2];
        ESBBRStatus openBreathBreakRemindStatus = ESBBRStatus.UNKONW;
        // Byte 1 is the result and byte 2 echoes the request type; any pair other than these four
        // keeps UNKONW, for example status 1 with type 3.
        if (setOrRead == 1 && status == 1) {
            openBreathBreakRemindStatus = ESBBRStatus.SETTING_SUCCESS;
        } else if (setOrRead == 1 && status == 0) {
            openBreathBreakRemindStatus = ESBBRStatus.SETTING_FAIL;
        } else if (setOrRead == 2 && status == 1) {
            openBreathBreakRemindStatus = ESBBRStatus.READ_SUCCESS;
        } else if (setOrRead == 2 && status == 0) {
            openBreathBreakRemindStatus = ESBBRStatus.READ_FAIL;
        }
        breathBreakRemindData.setESBBRStatus(openBreathBreakRemindStatus);
        int[] valueInts = VpBleByteUtil.byte2HexToIntArr(value);
        // Reply fields sit one position later than in the request because offset 2 holds the type
        // echo: start hour is read from 3 here but written at 2 when sending.
        breathBreakRemindData.setStartHour(valueInts[3]);
        breathBreakRemindData.setStartMinute(valueInts[4]);
        breathBreakRemindData.setEndHour(valueInts[5]);
        breathBreakRemindData.setEndMinute(valueInts[6]);
        breathBreakRemindData.setRemindTimeDefault(valueInts[7]);
        breathBreakRemindData.setRemindTime(valueInts[8]);
        breathBreakRemindData.setMinOxygen(valueInts[9]);
        breathBreakRemindData.setRemindTimeDefault(valueInts[10]);
        breathBreakRemindData.setOpenStatus(valueInts[11]);
        this.breathBreakListener.onSpo2hBreathBreakRemainDataChange(breathBreakRemindData);
    }
}
