/*
 * Builds password-check requests that may carry the current time or a given time, forwards raw
 * bytes, and decodes the device's 20-byte reply. confirmPwdAndSyncTime builds a 13-byte command in
 * buildCommand and sends it. The reply enters through handleData, which records the listener and
 * then calls handler. handler decodes the reply with the static parsePwdData, notifies the
 * listener, and saves the result through VpSpSaveUtil using the inherited mContext. parsePwdData
 * touches no instance state, so it can decode the same reply layout without a handler object.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IPwdDataListener;
import com.evmero.protocol.model.datas.PwdData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.EPwdStatus;
import com.evmero.protocol.model.settings.DeviceTimeSetting;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.Calendar;

public final class PwdDataHandler extends BaseCommand {
    IPwdDataListener pwdDataListener;

    /**
     * Status codes and flag meanings match PwdCheckHandler.handler. A reply under 20 bytes returns
     * with only UNKNOW status set, before any index past the array's start is read.
     */
    public static PwdData parsePwdData(byte[] data) {
        String[] hexData = VpBleByteUtil.byte2HexToStrArr(data);
        PwdData mPwdInfo = new PwdData();
        if (data.length < 20) {
            mPwdInfo.setmStatus(EPwdStatus.UNKNOW);
            return mPwdInfo;
        }
        String strDeveoNumber = hexData[1] + hexData[2];//号码
        VpBleByteUtil.hexStrToInt(strDeveoNumber);
        String strDeveoCode = hexData[4] + hexData[5];//手环编码
        int devCode = Integer.valueOf(strDeveoCode, 16);
        String devVersion = hexData[6] + "." + hexData[7] + "." + hexData[8];//版本信息
        String devTestVersion = hexData[6] + "." + hexData[7] + "." + hexData[8] + "." + hexData[9];

        mPwdInfo.setDeviceNumber(devCode);
        mPwdInfo.setDeviceVersion(devVersion);
        mPwdInfo.setDeviceTestVersion(devTestVersion);

        // Offsets: result code at 3, drink at 10, night turn-wrist at 11, find-phone at 18 and
        // wear-detect at 19, all signed bytes.
        byte resultCode = data[3];
        byte haveDrink = data[10];
        byte openNightTurnWrist = data[11];
        byte findPhoneFunction = data[18];
        byte wearDetectFunction = data[19];

        if (haveDrink == 0) {
            mPwdInfo.setHaveDrinkData(false);
        } else if (haveDrink == 1) {
            mPwdInfo.setHaveDrinkData(true);
        }

        // Night turn-wrist maps 0 to closed and 2 to unsupported, while find-phone and wear-detect
        // below map 0 to unsupported and 2 to closed.
        if (openNightTurnWrist == 0) {
            mPwdInfo.setOpenNightTurnWriste(EFunctionStatus.SUPPORT_CLOSE);
        } else if (openNightTurnWrist == 1) {
            mPwdInfo.setOpenNightTurnWriste(EFunctionStatus.SUPPORT_OPEN);
        } else if (openNightTurnWrist == 2) {
            mPwdInfo.setOpenNightTurnWriste(EFunctionStatus.UNSUPPORT);
        }
        EFunctionStatus functionStatus = EFunctionStatus.UNSUPPORT;
        if (findPhoneFunction == 0) {
            functionStatus = EFunctionStatus.UNSUPPORT;
        } else if (findPhoneFunction == 1) {
            functionStatus = EFunctionStatus.SUPPORT_OPEN;
        } else if (findPhoneFunction == 2) {
            functionStatus = EFunctionStatus.SUPPORT_CLOSE;
        }
        mPwdInfo.setFindPhoneFunction(functionStatus);
        // Reset so that an unmatched wear-detect value does not carry over the find-phone result.
        functionStatus = EFunctionStatus.UNSUPPORT;
        if (wearDetectFunction == 0) {
            functionStatus = EFunctionStatus.UNSUPPORT;
        } else if (wearDetectFunction == 1) {
            functionStatus = EFunctionStatus.SUPPORT_OPEN;
        } else if (wearDetectFunction == 2) {
            functionStatus = EFunctionStatus.SUPPORT_CLOSE;
        }
        mPwdInfo.setWearDetectFunction(functionStatus);

        // Unlisted codes fall through to UNKNOW, including the negative values that bytes 0x80 and
        // up become.
        EPwdStatus mPwdStatus = (resultCode == 1) ? EPwdStatus.CHECK_SUCCESS :
                (resultCode == 0) ? EPwdStatus.CHECK_FAIL :
                        (resultCode == 3) ? EPwdStatus.SETTING_SUCCESS :
                                (resultCode == 2) ? EPwdStatus.SETTING_FAIL :
                                        (resultCode == 5) ? EPwdStatus.READ_SUCCESS :
                                                (resultCode == 4) ? EPwdStatus.READ_FAIL :
                                                        (resultCode == 6) ? EPwdStatus.CHECK_AND_TIME_SUCCESS : EPwdStatus.UNKNOW;
        mPwdInfo.setmStatus(mPwdStatus);
        return mPwdInfo;
    }


    /**
     * Value written to command[3] by confirmPwdAndSyncTime; its initial 0x00 differs from
     * modeSetting, so the time block is included.
     */
    byte mode = 0x00;
    /**
     * The mode that buildCommand treats as setting: with it, only bytes 0 to 3 are filled and
     * bytes 4 to 12 stay zero.
     */
    byte modeSetting = 0x01;

    /**
     * Always returns 13 bytes. The first byte is 0xA1, bytes 1 and 2 hold the password from
     * elements 3 and 2 of intToBytes, and byte 3 holds the mode. For any mode other than
     * modeSetting, the time goes in bytes 4 to 10, the sync flag in byte 11 and a fixed 0x01 in
     * byte 12. A non-decimal password throws NumberFormatException.
     */
    private byte[] buildCommand(String password, DeviceTimeSetting timeSetting, boolean sync, byte mode) {
        byte[] pwdBytes = VpBleByteUtil.intToBytes(Integer.parseInt(password, 10));
        byte[] command = new byte[13];
        command[0] = (byte) 0xA1;
        command[1] = pwdBytes[3];
        command[2] = pwdBytes[2];
        command[3] = mode;
        // the time block is only appended when the mode is not the setting mode
        if (mode != modeSetting) {
            // A null timeSetting is replaced with the current time in the default time zone;
            // Calendar months start at 0, hence the +1.
            if (null == timeSetting) {
                Calendar ca = Calendar.getInstance();
                timeSetting = new DeviceTimeSetting(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DATE),
                        ca.get(Calendar.HOUR_OF_DAY), ca.get(Calendar.MINUTE), ca.get(Calendar.SECOND));
            }
            byte[] timeArr = new byte[7];
            int year = timeSetting.getYear();
            int month = timeSetting.getMonth();
            int day = timeSetting.getDay();
            int hour = timeSetting.getHour();
            int minute = timeSetting.getMinute();
            int second = timeSetting.getSecond();
            // Prefixing "0" to the hex year gives four characters for years 256 through 4095,
            // which are split high half first: 2024 is 7e8, so "07e8" gives "07" for byte 4 and
            // "e8" for byte 5.
            String stringYear = "0" + Integer.toHexString(year);
            timeArr[0] = VpBleByteUtil.HexStringToBinary(stringYear.substring(0, 2))[0];
            timeArr[1] = VpBleByteUtil.HexStringToBinary(stringYear.substring(2, 4))[0];

            // Month, day, hour, minute and second each take one byte from loUint16 of the value.
            timeArr[2] = VpBleByteUtil.loUint16((short) month);
            timeArr[3] = VpBleByteUtil.loUint16((short) day);
            timeArr[4] = VpBleByteUtil.loUint16((short) hour);
            timeArr[5] = VpBleByteUtil.loUint16((short) minute);
            timeArr[6] = VpBleByteUtil.loUint16((short) second);

            command[4] = timeArr[0];
            command[5] = timeArr[1];
            command[6] = timeArr[2];
            command[7] = timeArr[3];
            command[8] = timeArr[4];
            command[9] = timeArr[5];
            command[10] = timeArr[6];
            // Byte 11 is 1 when sync is requested and 0 otherwise.
            command[11] = (byte) (sync ? 0x01 : 0x00);
            command[12] = (byte) 0x01;
        }
        return command;
    }

    @Override
    public final void confirmPwdAndSyncTime(BluetoothClient bluetoothClient, String mac, BleWriteResponse response, String pwd,
                                            boolean sync, DeviceTimeSetting timeSetting) {
        super.confirmPwdAndSyncTime(bluetoothClient, mac, response, pwd, sync, timeSetting);
        // Passes the mode field, so with its initial value the time block is always built here.
        byte[] command = buildCommand(pwd, timeSetting, sync, mode);
        super.send(command, bluetoothClient, mac, response);
    }

    @Override
    public final void sendRawData(BluetoothClient bluetoothClient, String address, BleWriteResponse response, byte[] modVal) {
        // modVal is sent exactly as given, with no header, length or content check.
        super.sendRawData(bluetoothClient, address, response, modVal);
        super.send(modVal, bluetoothClient, address, response);
    }

    @Override
    public final void handleData(byte[] data, IListener returnData) {
        // The cast throws ClassCastException for any other listener type.
        pwdDataListener = (IPwdDataListener) returnData;
        handler(data);
    }

    /////////////////////////after receive/////////////////////////////////////
    @Override
    public final void handler(byte[] data) {
        super.handler(data);
        // parsePwdData never returns null, so the listener and the store both receive a PwdData,
        // even with UNKNOW status from a short reply.
        PwdData mPwdInfo = parsePwdData(data);
        if (pwdDataListener != null) {
            pwdDataListener.onPwdDataChange(mPwdInfo);
        }
        // Saved after the listener call and whatever the status, so a short reply's UNKNOW result
        // is stored as well.
        VpSpSaveUtil.getVpSpVariInstance(mContext).saveDeviceFuctionA1(mPwdInfo);
    }

}
