/*
 * Reads and selects the device's screen style over BLE and reports each reply to an
 * IScreenStyleListener. settingScreenStyle forwards to settingScreenStyleWithType with the default
 * type. That method maps the type to 0, 1 or 2 and builds a 20-byte command. handleData decodes
 * the reply's status, screen index and screen type.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IScreenStyleListener;
import com.evmero.protocol.model.datas.ScreenStyleData;
import com.evmero.protocol.model.enums.EScreenStyle;
import com.evmero.protocol.model.enums.EUIFromType;
import com.evmero.protocol.util.VpBleByteUtil;

public final class ScreenStyleHandler extends BaseCommand {

    @Override
    public final void readScreenStyle(BluetoothClient bluetoothClient, String mac, BleWriteResponse response) {
        super.readScreenStyle(bluetoothClient, mac, response);
        // Read request: first byte 0xC7 and 0x02 in byte 1, with every other byte zero.
        byte[] command = new byte[20];
        command[0] = (byte) 0xC7;
        command[1] = (byte) 0x02;
        super.send(command, bluetoothClient, mac, response);
    }

    @Override
    public final void settingScreenStyle(BluetoothClient bluetoothClient, String mac, BleWriteResponse response, int screenID) {
        super.settingScreenStyle(bluetoothClient, mac, response, screenID);
        settingScreenStyleWithType(bluetoothClient, mac, response, screenID, EUIFromType.DEFAULT);
    }

    @Override
    public final void settingScreenStyleWithType(BluetoothClient bluetoothClient, String mac, BleWriteResponse response, int screenID, EUIFromType type) {
        super.settingScreenStyle(bluetoothClient, mac, response, screenID);
        byte[] command;
        // DEFAULT, SERVER and CUSTOM become 0, 1 and 2 in byte 3 of the command; any other type
        // leaves command null when it is passed to send.
        switch (type) {
            case DEFAULT:
                command = buildCommand(screenID, 0);
                break;
            case SERVER:
                command = buildCommand(screenID, 1);
                break;
            case CUSTOM:
                command = buildCommand(screenID, 2);
                break;
            default:
                command = null;
                break;
        }
        super.send(command, bluetoothClient, mac, response);

    }

    @Override
    public final void handleData(byte[] data, IListener returnData) {
        ScreenStyleData screenStyleData = new ScreenStyleData();
        // Replies of 4 bytes or fewer reach the listener as an empty ScreenStyleData.
        if (data.length > 4) {
            // The status needs 9 bytes, so a reply of 5 to 8 bytes carries an index and a type but
            // UNKONW status.
            EScreenStyle status = parseSetResult(data);
            byte styleType = data[4];
            EUIFromType screenType;
            //0代表自带屏幕，1代表网络url屏幕，2代表自定义屏幕
            if (styleType == 0x00) {
                screenType = EUIFromType.DEFAULT;
            } else if (styleType == 0x01) {
                screenType = EUIFromType.SERVER;
            } else if (styleType == 0x02) {
                screenType = EUIFromType.CUSTOM;
            } else {
                screenType = EUIFromType.DEFAULT;
            }

            // The reply holds the screen index in byte 3 and the type in byte 4, one position
            // later than the request puts them.
            int screenIndex = VpBleByteUtil.byte2HexToIntArr(data)[3];
            screenStyleData.setScreenIndex(screenIndex);
            screenStyleData.setStatus(status);
            screenStyleData.setScreenType(screenType);
        }
        ((IScreenStyleListener) returnData).onScreenStyleDataChange(screenStyleData);
    }

    /**
     * Byte 2 gives the type (1 setting, 2 read), and byte 1 equal to 1 means success; replies
     * under 9 bytes, or of any other type, give UNKONW.
     */
    private static EScreenStyle parseSetResult(byte[] data) {
        if (data.length < 9) {
            return EScreenStyle.UNKONW;
        }
        byte res = data[1];
        byte type = data[2];
        if (type == 0x01) {
            return res == 0x01 ? EScreenStyle.SETTING_SUCCESS : EScreenStyle.SETTING_FAIL;
        } else if (type == 0x02) {
            return res == 0x01 ? EScreenStyle.READ_SUCCESS : EScreenStyle.READ_FAIL;
        }
        return EScreenStyle.UNKONW;
    }

    @Override
    public final void handler(byte[] data) {
        parseSetResult(data);
    }

    /**
     * Byte 2 takes loUint16 of screenID and byte 3 loUint16 of the type value; bytes 4 to 19 stay
     * zero.
     */
    private static byte[] buildCommand(int screenID, int screenTypeVal) {
        byte[] command = new byte[20];
        command[0] = (byte) 0xC7;
        command[1] = (byte) 0x01;
        command[2] = VpBleByteUtil.loUint16((short) screenID);
        command[3] = VpBleByteUtil.loUint16((short) screenTypeVal);
        return command;
    }
}
