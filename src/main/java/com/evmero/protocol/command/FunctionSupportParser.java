/*
 * Merges device capability packets into one FunctionDeviceSupportData, reports it to the listener
 * and saves it. onReceive stores the listener and runs handler. In a 20-byte packet, byte 19 picks
 * the layout: 0x02 and 0x03 each have their own, and every other type uses the basic one. The
 * result lives in a field across calls, so flags from earlier packets stay unless a later packet
 * overwrites them or a type 0x01 packet restarts it. Every call, even for a short packet, sends
 * the current result to the listener and then persists it.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IDeviceFuctionDataListener;
import com.evmero.protocol.model.datas.FunctionDeviceSupportData;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.Locale;

public final class FunctionSupportParser extends BaseCommand {

    /**
     * Shared across handler calls. It is created lazily and discarded only by a type 0x01 packet.
     */
    FunctionDeviceSupportData supportData;

    /**
     * Set by onReceive and used by handler without a null check, so onReceive must run before
     * handler is called directly.
     */
    IDeviceFuctionDataListener listener;


    @Override
    public final void onReceive(byte[] value, IListener iListener) {
        listener = (IDeviceFuctionDataListener) iListener;
        handler(value);
    }

    @Override
    public final void handler(byte[] value) {
        // Type 0x01 starts a fresh result, and other types add to the one kept from earlier
        // packets; a packet shorter than 20 bytes has no type and keeps the result.
        if (value.length >= 20 && value[19] == 0x01) {
            supportData = null;
        }
        if (supportData == null)
            supportData = new FunctionDeviceSupportData();

        if (value.length >= 20) {

            // Entries 1 to 18 are read except entry 14, which no branch uses.
            int hexArrInt[] = VpBleByteUtil.byte2HexToIntArr(value);
            int value1 = hexArrInt[1];
            int value2 = hexArrInt[2];
            int value3 = hexArrInt[3];
            int value4 = hexArrInt[4];
            int value5 = hexArrInt[5];
            int value6 = hexArrInt[6];
            int value7 = hexArrInt[7];
            // kept signed: the SpO2 type uses negative codes
            int value8 = value[8];
            int value9 = hexArrInt[9];
            int value10 = hexArrInt[10];
            int value11 = hexArrInt[11];
            int value12 = hexArrInt[12];
            int value13 = hexArrInt[13];
            int value15 = hexArrInt[15];
            int value16 = hexArrInt[16];
            int value17 = hexArrInt[17];
            int value18 = hexArrInt[18];
            // Read from the signed byte. Any value other than 0x02 or 0x03, including 0x01, falls
            // through to the final branch.
            int type = value[19];

            if (type == 0x02) {

                // Only exactly 1 enables the countdown; any other value marks it unsupported.
                if (value1 == 1) {
                    supportData.setCountDown(EFunctionStatus.SUPPORT);
                } else {
                    supportData.setCountDown(EFunctionStatus.UNSUPPORT);
                }

                // A zero day count leaves any earlier value in place.
                if (value2 != 0) {
                    supportData.setWathcDay(value2);
                }

                if (value4 == 0) {
                    supportData.setHidFuction(EFunctionStatus.UNSUPPORT);
                } else {
                    supportData.setHidFuction(EFunctionStatus.SUPPORT);
                }

                // The style value is stored either way. Values 0 and 1 mean no style function, and
                // 2 and above mean supported.
                if (value6 < 2) {
                    supportData.setScreenstyle(value6);
                    supportData.setScreenStyleFunction(EFunctionStatus.UNSUPPORT);
                } else {
                    supportData.setScreenstyle(value6);
                    supportData.setScreenStyleFunction(EFunctionStatus.SUPPORT);
                }

                if (value7 == 0) {
                    supportData.setBeathFunction(EFunctionStatus.UNSUPPORT);
                } else {
                    supportData.setBeathFunction(EFunctionStatus.SUPPORT);
                }
                supportData.setWeatherStyle(value9);
                // Only values 0 to 3 change the weather status. Other values store the style but
                // keep the previous status.
                if (value9 == 0) {
                    supportData.setWeatherFunction(EFunctionStatus.UNSUPPORT);
                } else if (value9 == 1 || value9 == 3 || value9 == 2) {
                    supportData.setWeatherFunction(EFunctionStatus.SUPPORT);
                }

                // value8 is signed, so only exactly 0 or 1 change the HRV status. 0xFF reads as -1
                // and leaves the status untouched.
                if (value8 == 1) {
                    supportData.setHrvFunction(EFunctionStatus.SUPPORT);
                } else if (value8 == 0) {
                    supportData.setHrvFunction(EFunctionStatus.UNSUPPORT);
                }

                if (value5 == 0) {
                    supportData.setSportModel(EFunctionStatus.UNSUPPORT);
                } else {
                    supportData.setSportModel(EFunctionStatus.SUPPORT);
                    supportData.setSportmodelday(value5);
                }
                supportData.setOriginProtcolVersion(value10);

                supportData.setContactMsgLength(value3);

                supportData.setScreenLightTime(value12 == 0 ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);

                supportData.setPrecisionSleep(value13 == 0 ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);

                supportData.setEcg(value15 == 0 ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);

                supportData.setMultSportModel(value16 == 0 ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);

                supportData.setLowPower(value17 == 0 ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);

            } else if (type == 0x03) {//大数据的byte
                supportData.setBigDataTranType(value1);
                // The high nibble is the server count and the low nibble is the custom count, so
                // 0x32 gives 3 and 2.
                int serverWatchUiCount = (value2 >> 4) & (0x0F);
                int coustemWatchUiCount = value2 & (0x0F);
                supportData.setWatchUiServerCount(serverWatchUiCount);
                supportData.setWatchUiCoustomCount(coustemWatchUiCount);
                supportData.setMusicStyle(value6);
                supportData.setTemptureType(value7);

                supportData.setFindDeviceByPhone(value8 == 0 ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                // A zero value does not reset AGPS. Only a new result created by a type 0x01
                // packet clears it.
                if (value9 != 0) {
                    supportData.setAgps(EFunctionStatus.SUPPORT);
                }
            } else {

                if (value1 == 1) {
                    supportData.setBp(EFunctionStatus.SUPPORT);
                } else {
                    supportData.setBp(EFunctionStatus.UNSUPPORT);
                }

                // Drink support needs exactly 1; other nonzero values mark it unsupported.
                supportData.setDrink(value2 == 1 ? EFunctionStatus.SUPPORT : EFunctionStatus.UNSUPPORT);

                supportData.setLongseat(value3 == 1 ? EFunctionStatus.SUPPORT : EFunctionStatus.UNSUPPORT);

                // Used only when the women value is 2.
                String language = Locale.getDefault().getLanguage();
                supportData.setWeChatSport(value5 == 1 ? EFunctionStatus.SUPPORT : EFunctionStatus.UNSUPPORT);

                if (value6 == 1 || value6 == 2) {
                    supportData.setCamera(EFunctionStatus.SUPPORT);
                } else {
                    supportData.setCamera(EFunctionStatus.UNSUPPORT);
                }

                if (value7 == 1) {
                    supportData.setFatigue(EFunctionStatus.SUPPORT);
                } else {
                    supportData.setFatigue(EFunctionStatus.UNSUPPORT);
                }

                // In the signed reading, 0xFE is -2 and 0xFD is -3. Values 1 to 4, -2 and -3 mean
                // SpO2 is supported. Values 2, -2 and -3 also enable the adjuster, and 4 enables
                // breath-break. Any other value clears SpO2 and the adjuster but leaves
                // breath-break unchanged.
                if (value8 == 2 || value8 == 1 || value8 == 3 || value8 == -2 || value8 == -3 || value8 == 4) {
                    supportData.setSpo2H(EFunctionStatus.SUPPORT);
                    if (value8 == 2 || value8 == -2 || value8 == -3) {
                        supportData.setSpo2HAdjuster(EFunctionStatus.SUPPORT);
                    }
                    if (value8 == 4) {
                        supportData.setSpo2HBreathBreak(EFunctionStatus.SUPPORT);
                    }
                } else {
                    supportData.setSpo2H(EFunctionStatus.UNSUPPORT);
                    supportData.setSpo2HAdjuster(EFunctionStatus.UNSUPPORT);
                }
                if (value11 == 1) {
                    supportData.setNightTurnSetting(EFunctionStatus.SUPPORT);
                } else {
                    supportData.setNightTurnSetting(EFunctionStatus.UNSUPPORT);
                }
                // 0 and unknown values mean unsupported, and 1 and 3 mean supported. Value 2 means
                // supported only when the default locale language is zh or en.
                if (value12 == 0) {
                    supportData.setWomen(EFunctionStatus.UNSUPPORT);
                } else if (value12 == 1) {
                    supportData.setWomen(EFunctionStatus.SUPPORT);

                } else if (value12 == 3) {
                    supportData.setWomen(EFunctionStatus.SUPPORT);
                } else if (value12 == 2) {
                    if (language.equals("zh") || language.equals("en")) {
                        supportData.setWomen(EFunctionStatus.SUPPORT);
                    } else {
                        supportData.setWomen(EFunctionStatus.UNSUPPORT);
                    }
                } else {
                    supportData.setWomen(EFunctionStatus.UNSUPPORT);
                }

                if (value16 == 1) {
                    supportData.setAngioAdjuster(EFunctionStatus.SUPPORT);
                } else {
                    supportData.setAngioAdjuster(EFunctionStatus.UNSUPPORT);
                }
                // Zero clears both alarms. Any nonzero value enables the second alarm, and only 5
                // also enables the text alarm.
                if (value17 == 0) {
                    supportData.setTextAlarm(EFunctionStatus.UNSUPPORT);
                    supportData.setAlarm2(EFunctionStatus.UNSUPPORT);
                } else {
                    supportData.setTextAlarm(value17 == 5 ? EFunctionStatus.SUPPORT : EFunctionStatus.UNSUPPORT);
                    supportData.setAlarm2(EFunctionStatus.SUPPORT);
                }


                if (value13 == 1) {
                    supportData.setScreenLight(EFunctionStatus.SUPPORT);
                } else {
                    supportData.setScreenLight(EFunctionStatus.UNSUPPORT);
                }

                if (value15 == 1) {
                    supportData.setNewCalcSport(EFunctionStatus.SUPPORT);
                } else {
                    supportData.setNewCalcSport(EFunctionStatus.UNSUPPORT);
                }

                // A zero length keeps any earlier value.
                if (value9 != 0) {
                    supportData.setAllMsgLength(value9);
                }

                supportData.setHeartWaring(value10 == 1 ? EFunctionStatus.SUPPORT : EFunctionStatus.UNSUPPORT);

                // The sense is inverted here: 1 means unsupported, and any other value, including
                // 0, means supported.
                if (value18 == 1) {
                    supportData.setHeartDetect(EFunctionStatus.UNSUPPORT);
                } else {
                    supportData.setHeartDetect(EFunctionStatus.SUPPORT);
                }
            }
        }
        // The listener sees the result before it is saved, so an exception thrown by the listener
        // skips the save.
        listener.onFunctionSupportDataChange(supportData);
        VpSpSaveUtil.getVpSpVariInstance(mContext).saveDeviceFuctionA7(supportData);

    }

}
