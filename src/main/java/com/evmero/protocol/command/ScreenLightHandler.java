/*
 * Reads and sets a screen brightness schedule over BLE and reports each reply to an
 * IScreenLightListener. Both requests go through buildCommand to fill a 20-byte command.
 * handleData decodes the status and the setting from a reply and calls the listener directly.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IScreenLightListener;
import com.evmero.protocol.model.datas.ScreenLightData;
import com.evmero.protocol.model.enums.EScreenLight;
import com.evmero.protocol.model.settings.ScreenSetting;
import com.evmero.protocol.util.VpBleByteUtil;

public final class ScreenLightHandler extends BaseCommand {
    /**
     * Type byte for a read; a setting request uses 0x01.
     */
    byte defaultCmdType = 0x02;

    @Override
    public final void readScreenLight(BluetoothClient bluetoothClient, String mac, BleWriteResponse response) {
        super.readScreenLight(bluetoothClient, mac, response);
        // A read sends only 0xB1 and the type byte; the other 18 bytes are zero.
        byte[] command = buildCommand(null, defaultCmdType);
        super.send(command, bluetoothClient, mac, response);
    }

    @Override
    public final void settingScreenLight(BluetoothClient bluetoothClient, String mac, BleWriteResponse response, ScreenSetting screenSetting) {
        super.settingScreenLight(bluetoothClient, mac, response, screenSetting);
        byte[] command = buildCommand(screenSetting, (byte) 0x01);
        super.send(command, bluetoothClient, mac, response);
    }

    @Override
    public final void handleData(byte[] data, IListener returnData) {
        EScreenLight status;
        // Replies under 9 bytes give UNKONW status and a null setting. Otherwise byte 2 selects
        // setting or read, and byte 1 equal to 1 means success.
        if (data.length < 9) {
            status = EScreenLight.UNKONW;
        } else {
            byte res = data[1];
            byte type = data[2];
            if (type == 0x01) {
                status = res == 0x01 ? EScreenLight.SETTING_SUCCESS : EScreenLight.SETTING_FAIL;
            } else if (type == 0x02) {
                status = res == 0x01 ? EScreenLight.READ_SUCCESS : EScreenLight.READ_FAIL;
            } else {
                status = EScreenLight.UNKONW;
            }
        }
        ScreenSetting screenSetting;
        if (data.length < 9) {
            screenSetting = null;
        } else {
            // Bytes 3 to 8 hold start hour, start minute, end hour, end minute, level and other
            // level.
            int[] hexData = VpBleByteUtil.byte2HexToIntArr(data);
            int startHour = hexData[3];
            int startMin = hexData[4];
            int endHour = hexData[5];
            int endMin = hexData[6];
            int screenLevel = hexData[7];
            int otherScreenLevel = hexData[8];
            screenSetting = new ScreenSetting(startHour, startMin, endHour, endMin, screenLevel, otherScreenLevel);
            // Auto and maximum level, at bytes 9 and 10, are read only from replies of 11 to 20
            // bytes, so index 10 exists.
            if (data.length > 10 && data.length <= 20) {
                int autoValue = hexData[9];
                int maxValue = hexData[10];
                screenSetting.setAuto(autoValue);
                screenSetting.setMaxLevel(maxValue);
            }
        }
        ((IScreenLightListener) returnData).onScreenLightDataChange(new ScreenLightData(status, screenSetting));
    }

    /**
     * A read type or a null setting returns just the two header bytes. Otherwise bytes 2 to 8 take
     * element 3 of intToBytes for start hour, start minute, end hour, end minute, level, other
     * level and auto; the maximum level is not sent.
     */
    private byte[] buildCommand(ScreenSetting screenSetting, byte type) {
        byte[] command = new byte[20];
        command[0] = (byte) 0xB1;
        command[1] = type;
        if (type == defaultCmdType) {
            return command;
        }
        if (null == screenSetting) {
            return command;
        }
        command[2] = VpBleByteUtil.intToBytes(screenSetting.getStartHour())[3];
        command[3] = VpBleByteUtil.intToBytes(screenSetting.getStartMinute())[3];
        command[4] = VpBleByteUtil.intToBytes(screenSetting.getEndHour())[3];
        command[5] = VpBleByteUtil.intToBytes(screenSetting.getEndMinute())[3];
        command[6] = VpBleByteUtil.intToBytes(screenSetting.getLevel())[3];
        command[7] = VpBleByteUtil.intToBytes(screenSetting.getOtherLeverl())[3];

        command[8] = VpBleByteUtil.intToBytes(screenSetting.getAuto())[3];
        return command;
    }
}
