/*
 * Exchanges the device's custom function switches as a record split over up to two 20-byte frames
 * with header 0xb8, where byte 19 is the page index. sendSetting builds page 0 and, when any
 * second-page switch is supported, page 1, while sendQuery sends a stored read command. handler
 * merges incoming pages into one CustomSettingData kept in a field between calls. After every
 * frame it passes that object to the listener and saves it through VpSpSaveUtil. Switch bytes use
 * 0x00 for unsupported, 0x01 for open and 0x02 for close.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.constants.CommandConstants;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ICustomSettingDataListener;
import com.evmero.protocol.model.enums.ECustomStatus;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.ETemperatureUnit;
import com.evmero.protocol.model.settings.CustomSetting;
import com.evmero.protocol.model.settings.CustomSettingData;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.ArrayList;
import java.util.List;

public final class CustomSettingProtocol extends BaseCommand {

    byte setCmd = (byte) 0x01;
    byte readCmd = (byte) 0x02;
    byte unsupportValue = (byte) 0x00;
    byte metricOpenValue = (byte) 0x01;
    byte metricCloseValue = (byte) 0x02;
    byte hour24OpenValue = (byte) 0x01;
    byte hour24CloseValue = (byte) 0x02;
    byte openValue = (byte) 0x01;
    byte closeValue = (byte) 0x02;
    ICustomSettingDataListener settingListener;
    /**
     * Accumulates pages across handler calls; a page-0 frame replaces it, so page-1 fields merge
     * into the record begun by the latest page 0.
     */
    CustomSettingData customSettingData;

    @Override
    public void parseData(byte[] data, IListener iListener) {
        // A null listener keeps the one stored by an earlier call.
        if (iListener != null)
            this.settingListener = (ICustomSettingDataListener) iListener;
        handler(data);
    }

    @Override
    public void handler(byte[] data) {
        super.handler(data);
        if (data.length >= 20 && data[19] == (byte) 0x00) {//第一帧时重新创建数据
            customSettingData = null;
        }
        // If page 1 arrives with no earlier page 0, or the first frame is short, a fresh object is
        // created here so the fields below have a target.
        if (customSettingData == null)
            customSettingData = new CustomSettingData();

        // A short frame is not parsed, but its status is set to UNKNOW and it still reaches the
        // callback and save.
        if (data.length < 20) {
            customSettingData.setStatus(ECustomStatus.UNKNOW);
        } else if (data[19] == (byte) 0x00) {

            // This integer copy is used only for the skin level, which is read from byte 11, the
            // same byte as the skin switch status.
            int[] intdatas = VpBleByteUtil.byte2HexToIntArr(data);

            // On page 0, byte 1 echoes the set or read command and bytes 2 to 18 hold one switch
            // each; byte 17 is not read.
            byte cmd = data[1];
            byte metric = data[2];
            byte hour24 = data[3];
            byte heart = data[4];
            byte bp = data[5];
            byte sport = data[6];
            byte voice = data[7];
            byte findPhone = data[8];
            byte stopWatch = data[9];
            byte spo2h = data[10];
            byte skin = data[11];
            byte hrv = data[12];
            byte autoCall = data[13];
            byte dis = data[14];
            byte sos = data[15];
            byte ppg = data[16];
            byte music = data[18];

            if (cmd == readCmd) {
                customSettingData.setStatus(ECustomStatus.READ_SUCCESS);
            } else if (cmd == setCmd) {
                customSettingData.setStatus(ECustomStatus.SETTING_SUCCESS);
            }

            // Only the three known metric values change these fields; any other byte leaves
            // earlier or default values in place.
            if (metric == unsupportValue) {
                customSettingData.setHaveMetricSystem(false);
                customSettingData.setMetricSystemValue(false);
                customSettingData.setMetricSystem(EFunctionStatus.UNSUPPORT);
            } else if (metric == metricOpenValue) {
                customSettingData.setHaveMetricSystem(true);
                customSettingData.setMetricSystemValue(true);
                customSettingData.setMetricSystem(EFunctionStatus.SUPPORT_OPEN);
            } else if (metric == metricCloseValue) {
                customSettingData.setHaveMetricSystem(true);
                customSettingData.setMetricSystemValue(false);
                customSettingData.setMetricSystem(EFunctionStatus.SUPPORT_CLOSE);
            }

            // The clock format, heart and blood-pressure switches recognise only open and close,
            // so a 0x00 byte leaves them unchanged.
            if (hour24 == hour24CloseValue) {
                customSettingData.setIs24Hour(false);
            } else if (hour24 == hour24OpenValue) {
                customSettingData.setIs24Hour(true);
            }

            if (heart == openValue) {
                customSettingData.setOpenAutoHeartDetect(true);
                customSettingData.setAutoHeartDetect(EFunctionStatus.SUPPORT_OPEN);
            } else if (heart == closeValue) {
                customSettingData.setOpenAutoHeartDetect(false);
                customSettingData.setAutoHeartDetect(EFunctionStatus.SUPPORT_CLOSE);
            }

            if (bp == openValue) {
                customSettingData.setOpenAutoBpDetect(true);
                customSettingData.setAutoBpDetect(EFunctionStatus.SUPPORT_OPEN);
            } else if (bp == closeValue) {
                customSettingData.setOpenAutoBpDetect(false);
                customSettingData.setAutoBpDetect(EFunctionStatus.SUPPORT_CLOSE);
            }

            customSettingData.setSportOverRemain(toFunctionStatus(sport));//运动达标提醒
            customSettingData.setVoiceBpHeart(toFunctionStatus(voice));//语音血压心率
            customSettingData.setFindPhoneUi(toFunctionStatus(findPhone));//找手机UI提示
            customSettingData.setSecondsWatch(toFunctionStatus(stopWatch));//秒表
            customSettingData.setLowSpo2hRemain(toFunctionStatus(spo2h));//血氧阈值提醒
            customSettingData.setSkinLevel(intdatas[11]);
            customSettingData.setSkin(toFunctionStatus(skin));
            customSettingData.setAutoHrv(toFunctionStatus(hrv));
            customSettingData.setAutoIncall(toFunctionStatus(autoCall));
            customSettingData.setDisconnectRemind(toFunctionStatus(dis));
            customSettingData.setSOS(toFunctionStatus(sos));
            customSettingData.setPpg(toFunctionStatus(ppg));
            customSettingData.setMusicControl(toFunctionStatus(music));
        } else if (data[19] == (byte) 0x01) {
            byte cmd = data[1];
            byte longClickCamera = data[2];
            byte msgLightBrigthness = data[3];
            byte autoTemDetect = data[4];
            byte temUnit = data[5];
            byte ecgAlwaysOpen = data[6];

            if (cmd == readCmd) {
                customSettingData.setStatus(ECustomStatus.READ_SUCCESS);
            } else if (cmd == setCmd) {
                customSettingData.setStatus(ECustomStatus.SETTING_SUCCESS);
            }

            customSettingData.setLongClickLockScreen(toFunctionStatus(longClickCamera));//长按锁屏
            customSettingData.setMessageScreenLight(toFunctionStatus(msgLightBrigthness));//消息通知亮屏
            customSettingData.setAutoTemperatureDetect(toFunctionStatus(autoTemDetect));//自动温度检测
            // The unit byte is compared with each ETemperatureUnit value, and an unmatched byte
            // falls back to NONE.
            customSettingData.setTemperatureUnit(temUnit == ETemperatureUnit.NONE.getValue() ? ETemperatureUnit.NONE :
                    (temUnit == ETemperatureUnit.CELSIUS.getValue() ? ETemperatureUnit.CELSIUS : (
                            temUnit == ETemperatureUnit.FAHRENHEIT.getValue() ? ETemperatureUnit.FAHRENHEIT : ETemperatureUnit.NONE)));//温度单位
            customSettingData.setEcgAlwaysOpen(toFunctionStatus(ecgAlwaysOpen));//心电界面常开
        }
        // Because this runs after every frame, the listener can receive the record after page 0
        // and again once page 1 is merged; frames whose byte 19 is neither 0x00 nor 0x01 also
        // arrive here unchanged.
        if (settingListener != null)
            settingListener.OnSettingDataChange(customSettingData);//回调

        //同时保存B8协议数据到spSave
        VpSpSaveUtil.getVpSpVariInstance(mContext).saveDeviceFuctionB8(customSettingData);
    }

    /**
     * Any byte other than 0x00, 0x01 or 0x02 yields UNKONW.
     */
    private EFunctionStatus toFunctionStatus(byte stauts) {
        if (stauts == unsupportValue) {
            return EFunctionStatus.UNSUPPORT;
        } else if (stauts == openValue) {
            return EFunctionStatus.SUPPORT_OPEN;
        } else if (stauts == closeValue) {
            return EFunctionStatus.SUPPORT_CLOSE;
        }
        return EFunctionStatus.UNKONW;
    }

    /**
     * Reverses toFunctionStatus for sending, with SUPPORT treated as open; any status not listed,
     * UNKONW included, is also sent as 0x01.
     */
    private byte toByte(EFunctionStatus status) {
        if (status == EFunctionStatus.SUPPORT_OPEN || status == EFunctionStatus.SUPPORT) {
            return openValue;
        } else if (status == EFunctionStatus.SUPPORT_CLOSE) {
            return closeValue;
        } else if (status == EFunctionStatus.UNSUPPORT) {
            return unsupportValue;
        } else {
            return openValue;
        }
    }

    @Override
    public void sendSetting(BluetoothClient client, String mac, BleWriteResponse writeResponse, CustomSetting customSetting) {
        super.sendSetting(client, mac, writeResponse, customSetting);
        List<byte[]> byteList = new ArrayList<byte[]>();
        byte[] datas = new byte[20];
        datas[0] = (byte) 0xb8;
        datas[1] = setCmd;
        // The metric, 24-hour, heart and blood-pressure bytes start at open and are switched to
        // close by the boolean checks below; byte 17 stays zero.
        datas[2] = metricOpenValue;
        datas[3] = hour24OpenValue;
        datas[4] = datas[5] = openValue;
        datas[6] = toByte(customSetting.getIsOpenSportRemain());
        datas[7] = toByte(customSetting.getIsOpenVoiceBpHeart());
        datas[8] = toByte(customSetting.getIsOpenFindPhoneUI());
        datas[9] = toByte(customSetting.getIsOpenStopWatch());
        datas[10] = toByte(customSetting.getIsOpenSpo2hLowRemind());
        datas[11] = toByte(customSetting.getIsOpenWearDetectSkin());
        datas[12] = toByte(customSetting.getIsOpenAutoHRV());
        datas[13] = toByte(customSetting.getIsOpenAutoInCall());
        datas[14] = toByte(customSetting.getIsOpenDisconnectRemind());
        datas[15] = toByte(customSetting.getIsOpenSOS());
        datas[16] = toByte(customSetting.getIsOpenPPG());
        datas[18] = toByte(customSetting.getIsOpenMusicControl());
        datas[19] = (byte) 0x00;

        if (!customSetting.isMetricSystem()) {
            datas[2] = metricCloseValue;
        }
        if (!customSetting.is24Hour()) {
            datas[3] = hour24CloseValue;
        }
        if (!customSetting.isOpenAutoHeartDetect()) {
            datas[4] = closeValue;
        }

        if (!customSetting.isOpenAutoBpDetect()) {
            datas[5] = closeValue;
        }
        byteList.add(datas);


        EFunctionStatus longClick = customSetting.getIsOpenLongClickLockScreen();
        EFunctionStatus msgLight = customSetting.getIsOpenMessageScreenLight();
        EFunctionStatus autoTem = customSetting.getIsOpenAutoTemperatureDetect();
        EFunctionStatus ecgAlwaysOpen = customSetting.getEcgAlwaysOpen();
        boolean isSendSecondVersion = false;//是否发送设备分B8两个包的字段
        // Page 1 is built only when at least one of these four switches is not UNSUPPORT; the
        // temperature unit alone does not cause it to be sent.
        if (longClick == EFunctionStatus.UNSUPPORT &&
                msgLight == EFunctionStatus.UNSUPPORT &&
                ecgAlwaysOpen == EFunctionStatus.UNSUPPORT &&
                autoTem == EFunctionStatus.UNSUPPORT) {

        } else {
            isSendSecondVersion = true;
        }

        if (isSendSecondVersion) {

            byte[] secondDatas = new byte[20];

            secondDatas[0] = (byte) 0xb8;
            secondDatas[1] = setCmd;
            secondDatas[2] = toByte(customSetting.getIsOpenLongClickLockScreen());
            secondDatas[3] = toByte(customSetting.getIsOpenMessageScreenLight());
            secondDatas[4] = toByte(customSetting.getIsOpenAutoTemperatureDetect());
            // The unit is written as its enum value cast to a byte, the same value handler
            // compares against when reading it back.
            secondDatas[5] = (byte) customSetting.getTemperatureUnit().getValue();
            secondDatas[6] = toByte(customSetting.getEcgAlwaysOpen());
            secondDatas[19] = (byte) 0x01;
            byteList.add(secondDatas);
            //根据心电常开状态开启通知服务
            VPOperateManager.getMangerInstance(mContext)
                    .setTimeServiceNotifyEnable(customSetting.getEcgAlwaysOpen() == EFunctionStatus.SUPPORT_OPEN);
        }
        // Frames go out in list order, so page 0 always precedes page 1.
        for (int i = 0; i < byteList.size(); i++) {
            super.send(byteList.get(i), client, mac, writeResponse);
        }
    }

    @Override
    public void sendQuery(BluetoothClient client, String mac, BleWriteResponse writeResponse) {
        super.sendQuery(client, mac, writeResponse);
        // The read request is the fixed command from CommandConstants, and its replies are decoded
        // by handler.
        super.send(CommandConstants.READ_CUSTOM_SETTING, client, mac, writeResponse);
    }
}
