/*
 * Builds the night wrist-turn setting, switch, time and query commands and parses the device's
 * reply into NightTurnWristeData for a listener. sendSetting and sendTime both write an 0xAA
 * command carrying the on/off flag and the start and end hour and minute, and sendSetting adds a
 * level byte. Replies reach handler, which tells short replies of three bytes or fewer from long
 * ones. Short replies carry only status and open state and get fixed times of 8:00 to 22:00. Long
 * replies also carry the times and, when long enough, the levels.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.constant.CommandConstants;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.INightTurnWristeDataListener;
import com.evmero.protocol.model.datas.NightTurnWristeData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.enums.ENightTurnWristeStatus;
import com.evmero.protocol.model.settings.NightTurnWristSetting;
import com.evmero.protocol.util.VpBleByteUtil;

public final class NightTurnWristCommand extends BaseCommand {
    /**
     * Set by setListener and called at the end of every handler run, so handler needs setListener
     * to have run first.
     */
    INightTurnWristeDataListener dataListener;

    /**
     * A reply of three bytes or fewer marks a device without custom time settings.
     */
    private static boolean isShortResponse(byte[] value) {
        return value.length <= 3;
    }

    @Override
    public final void sendSetting(BluetoothClient mClient, String mMac, BleWriteResponse response, NightTurnWristSetting wristSetting) {
        super.sendSetting(mClient, mMac, response, wristSetting);
        // Seven bytes: 0xAA, open flag (1 or 0), start hour, start minute, end hour, end minute,
        // level, each value taken as element 3 of the intToBytes result.
        byte[] settingCommand = new byte[7];
        settingCommand[0] = -86; // 0xAA

        byte state;
        if (wristSetting.isOpen()) {
            state = (byte) 1;
        } else {
            state = (byte) 0;
        }
        settingCommand[1] = state;
        settingCommand[2] = VpBleByteUtil.intToBytes(wristSetting.getStartTime().getHour())[3];
        settingCommand[3] = VpBleByteUtil.intToBytes(wristSetting.getStartTime().getMinute())[3];
        settingCommand[4] = VpBleByteUtil.intToBytes(wristSetting.getEndTime().getHour())[3];
        settingCommand[5] = VpBleByteUtil.intToBytes(wristSetting.getEndTime().getMinute())[3];
        settingCommand[6] = VpBleByteUtil.intToBytes(wristSetting.getLevel())[3];
        super.send(settingCommand, mClient, mMac, response);
    }

    @Override
    public final void sendSwitch(BluetoothClient mClient, String mMac, BleWriteResponse response, boolean switchOn) {
        super.sendSwitch(mClient, mMac, response, switchOn);
        if (switchOn) {
            super.send(CommandConstants.NIGHT_TURN_WRIST_OPEN, mClient, mMac, response);
        } else {
            super.send(CommandConstants.NIGHT_TURN_WRIST_CLOSE, mClient, mMac, response);
        }
    }

    @Override
    public final void sendTime(BluetoothClient mClient, String mMac, BleWriteResponse response, boolean enable, TimeData start, TimeData end) {
        super.sendTime(mClient, mMac, response, enable, start, end);
        // Same layout as sendSetting without the trailing level byte, six bytes in all.
        byte[] timeCommand = new byte[6];
        timeCommand[0] = -86; // 0xAA

        byte state;
        if (enable) {
            state = (byte) 1;
        } else {
            state = (byte) 0;
        }
        timeCommand[1] = state;
        timeCommand[2] = VpBleByteUtil.intToBytes(start.getHour())[3];
        timeCommand[3] = VpBleByteUtil.intToBytes(start.getMinute())[3];
        timeCommand[4] = VpBleByteUtil.intToBytes(end.getHour())[3];
        timeCommand[5] = VpBleByteUtil.intToBytes(end.getMinute())[3];
        super.send(timeCommand, mClient, mMac, response);
    }

    @Override
    public final void setListener(byte[] data, IListener listener) {
        // The cast throws ClassCastException for any other listener type. The given data is then
        // parsed at once with the new listener.
        dataListener = (INightTurnWristeDataListener) listener;
        handler(data);
    }

    @Override
    public final void handler(byte[] response) {
        NightTurnWristeData raiseWristeData = new NightTurnWristeData();
        boolean shortResp = isShortResponse(response);
        raiseWristeData.setSupportCustomSettingTime(!shortResp);

        ENightTurnWristeStatus operateStatus = ENightTurnWristeStatus.UNKONW;
        // Byte 1 is the operation result: 1 gives SUCCESS and 0 gives FAIL. Any other value, or a
        // one-byte reply, keeps UNKONW.
        if ((response.length >= 2) && ((response[1] == 1) || (response[1] == 0))) {
            operateStatus = (response[1] == 1) ? ENightTurnWristeStatus.SUCCESS : ENightTurnWristeStatus.FAIL;
        }
        raiseWristeData.setOprateStauts(operateStatus);

        boolean nightTurnOpen = false;
        // The open flag is byte 2 in short replies (1 open, 0 closed) and byte 7 in long ones (1
        // open, 2 closed). Other values leave it false.
        if (shortResp) {
            if (response.length > 2 && ((response[2] == 1) || (response[2] == 0))) {
                nightTurnOpen = response[2] == 1;
            }
        } else {
            if ((response[7] == 1) || (response[7] == 2)) {
                nightTurnOpen = response[7] == 1;
            }
        }
        raiseWristeData.setNightTureWirsteStatusOpen(nightTurnOpen);

        int[] temp = VpBleByteUtil.byte2HexToIntArr(response);

        int startHour = 8;
        int startMinute = 0;
        int endHour = 22;
        int endMinute = 0;

        // Example: the reply {0xAA, 1, 1} is short, so it reports SUCCESS, open, no custom time
        // support and 8:00 to 22:00.
        if (shortResp) {
            startHour = 8;
            startMinute = 0;
            endHour = 22;
            endMinute = 0;
        } else {
            // Long replies hold start hour, start minute, end hour and end minute at indexes 3 to
            // 6 of the converted array.
            startHour = temp[3];
            startMinute = temp[4];
            endHour = temp[5];
            endMinute = temp[6];
        }
        raiseWristeData.setStartTime(new TimeData(startHour, startMinute));
        raiseWristeData.setEndTime(new TimeData(endHour, endMinute));

        temp = VpBleByteUtil.byte2HexToIntArr(response);

        // Level and default level, at indexes 8 and 9, are set only when the converted array has
        // more than ten elements. Otherwise they keep the data object's defaults.
        if (!shortResp && temp.length > 10) {
            raiseWristeData.setLevel(temp[8]);
            raiseWristeData.setDefaultLevel(temp[9]);
        }

        dataListener.onNightTurnWristeDataChange(raiseWristeData);
    }

    @Override
    public final void sendQuery(BluetoothClient mClient, String mMac, BleWriteResponse response) {
        super.sendQuery(mClient, mMac, response);
        super.send(CommandConstants.NIGHT_TURN_WRIST_READ, mClient, mMac, response);
    }
}
