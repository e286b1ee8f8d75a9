/*
 * Sends a password check to a device over BLE and turns the device's reply into a PwdData for an
 * IPwdDataListener. confirmPwd writes a 13-byte request. The reply arrives through handleData,
 * which stores the listener in a field and then calls handler to decode the status, device code,
 * version strings and feature flags. The listener stays in the field between replies, so calling
 * handler on its own reports to whichever listener handleData last set, or to none.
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
import com.evmero.protocol.util.VpBleByteUtil;

public final class PwdCheckHandler extends BaseCommand {
    /**
     * Set by handleData on each reply; handler skips the callback while this is null.
     */
    IPwdDataListener pwdCheckListener;

    /**
     * Puts the decimal password into bytes 1 and 2, taken from elements 3 and 2 of intToBytes, and
     * sets byte 3 to 0x01, the value PwdDataHandler treats as its setting mode and sends without a
     * time block; the other bytes stay zero. If pwd is not a decimal integer, Integer.parseInt
     * throws NumberFormatException after the base hook runs and before anything is sent.
     */
    @Override
    public final void confirmPwd(BluetoothClient bluetoothClient, String mac, BleWriteResponse response, String pwd) {
        super.confirmPwd(bluetoothClient, mac, response, pwd);

        byte[] pwdBytes = VpBleByteUtil.intToBytes(Integer.parseInt(pwd, 10));
        byte[] command = new byte[13];
        command[0] = (byte) 0xA1;
        command[1] = pwdBytes[3];
        command[2] = pwdBytes[2];
        command[3] = (byte) 0x01;
        super.send(command, bluetoothClient, mac, response);

    }

    @Override
    public final void handleData(byte[] data, IListener returnData) {
        // The cast throws ClassCastException if any other listener type is passed in.
        pwdCheckListener = (IPwdDataListener) returnData;
        handler(data);
    }

    /////////////////////////after receive/////////////////////////////////////
    @Override
    public final void handler(byte[] data) {
        super.handler(data);
        String[] hexData = VpBleByteUtil.byte2HexToStrArr(data);
        PwdData mPwdInfo = new PwdData();
        EPwdStatus mPwdStatus;
        // A reply under 20 bytes yields only UNKNOW status, with every other PwdData field as the
        // constructor leaves it, and it is still delivered to the listener.
        if (data.length < 20) {
            mPwdStatus = EPwdStatus.UNKNOW;
        } else {
            String strDeveoNumber = hexData[1] + hexData[2];//号码
            VpBleByteUtil.hexStrToInt(strDeveoNumber);
            // The hex texts of bytes 4 and 5 are joined and parsed base 16, so if they read "01"
            // and "2C" the device number is 0x012C = 300.
            String strDeveoCode = hexData[4] + hexData[5];//手环编码
            int devCode = Integer.valueOf(strDeveoCode, 16);
            // The version is bytes 6 to 8 joined with dots, and the test version adds byte 9 as a
            // fourth part.
            String devVersion = hexData[6] + "." + hexData[7] + "." + hexData[8];//版本信息
            String devTestVersion = hexData[6] + "." + hexData[7] + "." + hexData[8]
                    + "." + hexData[9];
            mPwdInfo.setDeviceNumber(devCode);
            mPwdInfo.setDeviceVersion(devVersion);
            mPwdInfo.setDeviceTestVersion(devTestVersion);

            // Java bytes are signed, so a flag byte of 0x80 or more is negative and never matches
            // 0, 1 or 2 below.
            byte resultCode = data[3];
            byte haveDrink = data[10];
            byte openNightTurnWrist = data[11];
            byte findPhoneFunction = data[18];
            byte wearDetectFunction = data[19];

            //0:关闭，1:开户，2:不支持
            if (haveDrink == 0) {
                // Values other than 0 and 1 leave the drink flag unset.
                mPwdInfo.setHaveDrinkData(false);
            } else if (haveDrink == 1) {
                mPwdInfo.setHaveDrinkData(true);
            }
            // Night turn-wrist maps 0 to closed, 1 to open and 2 to unsupported; any other value
            // leaves it unset.
            if (openNightTurnWrist == 0) {
                mPwdInfo.setOpenNightTurnWriste(EFunctionStatus.SUPPORT_CLOSE);
            } else if (openNightTurnWrist == 1) {
                mPwdInfo.setOpenNightTurnWriste(EFunctionStatus.SUPPORT_OPEN);
            } else if (openNightTurnWrist == 2) {
                mPwdInfo.setOpenNightTurnWriste(EFunctionStatus.UNSUPPORT);
            }

            // Find-phone and wear-detect use a different coding from night turn-wrist: 0
            // unsupported, 1 open, 2 closed, and any other value stays UNSUPPORT.
            EFunctionStatus functionStatus = EFunctionStatus.UNSUPPORT;
            if (findPhoneFunction == 0) {
                functionStatus = EFunctionStatus.UNSUPPORT;
            } else if (findPhoneFunction == 1) {
                functionStatus = EFunctionStatus.SUPPORT_OPEN;
            } else if (findPhoneFunction == 2) {
                functionStatus = EFunctionStatus.SUPPORT_CLOSE;
            }
            mPwdInfo.setFindPhoneFunction(functionStatus);
            // Reset so that an unmatched wear-detect value does not inherit the find-phone result.
            functionStatus = EFunctionStatus.UNSUPPORT;
            if (wearDetectFunction == 0) {
                functionStatus = EFunctionStatus.UNSUPPORT;
            } else if (wearDetectFunction == 1) {
                functionStatus = EFunctionStatus.SUPPORT_OPEN;
            } else if (wearDetectFunction == 2) {
                functionStatus = EFunctionStatus.SUPPORT_CLOSE;
            }
            mPwdInfo.setWearDetectFunction(functionStatus);


            // Codes 0, 2 and 4 are failures and 1, 3 and 5 successes of check, setting and read,
            // while 6 is a check together with time; for example 3 gives SETTING_SUCCESS.
            if (resultCode == 1) {
                mPwdStatus = EPwdStatus.CHECK_SUCCESS;
            } else if (resultCode == 0) {
                mPwdStatus = EPwdStatus.CHECK_FAIL;
            } else if (resultCode == 3) {
                mPwdStatus = EPwdStatus.SETTING_SUCCESS;
            } else if (resultCode == 2) {
                mPwdStatus = EPwdStatus.SETTING_FAIL;
            } else if (resultCode == 5) {
                mPwdStatus = EPwdStatus.READ_SUCCESS;
            } else if (resultCode == 4) {
                mPwdStatus = EPwdStatus.READ_FAIL;
            } else if (resultCode == 6) {
                mPwdStatus = EPwdStatus.CHECK_AND_TIME_SUCCESS;
            } else {
                mPwdStatus = EPwdStatus.UNKNOW;
            }
        }

        mPwdInfo.setmStatus(mPwdStatus);
        if (pwdCheckListener != null) {
            pwdCheckListener.onPwdDataChange(mPwdInfo);
        }
    }

}
