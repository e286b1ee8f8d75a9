/*
 * Collects timestamped auto-detection records and decodes music-control frames.
 * sendAutoDetectRequest clears the shared list, stores the listener and writes a 0x99 frame
 * carrying a start time. handler then adds up to two records from each reply frame with command
 * byte 0x02, and a reply whose byte 2 is 0x00 passes the whole list to the listener. The request
 * must come before the replies, or older records would stay in the list. dispatchMusicControl is
 * static and shares no state with the rest.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.data.IAutoDetectOriginDataListener;
import com.evmero.protocol.listener.data.IMusicControlListener;
import com.evmero.protocol.model.datas.AutoDetectOriginData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.ArrayList;
import java.util.List;

public final class AutoDetectDataProtocol extends BaseCommand {

    /**
     * Shared by sendAutoDetectRequest, which clears it, and handler, which appends to it; the
     * listener receives this same list instance at the end marker.
     */
    List<AutoDetectOriginData> autoDetectDataList = new ArrayList<>();
    IAutoDetectOriginDataListener autoDetectListener;
    byte defaultType = (byte) 0x01;
    byte autoDetectCmd = (byte) 0x02;

    @Override
    public void handler(byte[] data) {
        // Frames under 20 bytes are skipped, since the two records read below span bytes 3 to 18.
        if( data == null || data.length<20 ) return;
        if (data[1] == autoDetectCmd) {
            // Byte 2 equal to 0x00 marks the end of the data; the callback and early return happen
            // only when a request has stored a listener.
            if (data[2] == (byte) 0x00) {
                if (null != autoDetectListener) {
                    autoDetectListener.onAutoDetectOriginDataChangeListener(autoDetectDataList);
                    return;
                }
            }


            // Each data frame carries two 8-byte records back to back, the first at bytes 3 to 10
            // and the second at bytes 11 to 18.
            byte[] itemDataOne = new byte[8];
            System.arraycopy(data, 3, itemDataOne, 0, 8);
            AutoDetectOriginData autoDetectOriginDataOne = parseAutoDetectData(itemDataOne);
            // A record whose timestamp fails validation comes back null and is dropped without
            // affecting the other record.
            if (autoDetectOriginDataOne != null)
                autoDetectDataList.add(autoDetectOriginDataOne);

            byte[] itemDataTwo = new byte[8];
            System.arraycopy(data, 3 + 8, itemDataTwo, 0, 8);
            AutoDetectOriginData autoDetectOriginDataTwo = parseAutoDetectData(itemDataTwo);
            if (autoDetectOriginDataTwo != null)
                autoDetectDataList.add(autoDetectOriginDataTwo);
        }
    }

    public static void dispatchMusicControl(byte[] datas,IMusicControlListener iMusicControlListener){
        if (datas==null || datas.length<20){
            return;
        }
        if (iMusicControlListener==null){
            return;
        }
        byte ctroType = datas[1];//控制类型
        byte subType = datas[2];//0x00操作失败,0x01操作成功,0x01播放音乐,0x02暂停音乐,0x03上一手，0x04下一首,0x05增加音量,0x06减小音量
        // Dispatch is on the pair of control type and subtype; a pair not listed, such as type
        // 0x02 with subtype 0x05, calls nothing.
        switch (ctroType){
            case 0x01:
                switch (subType){
                    case 0x00:
                        iMusicControlListener.oprateMusicFail();
                        break;
                    case 0x01:
                        iMusicControlListener.oprateMusicSuccess();
                        break;
                }
                break;
            case 0x02:
                switch (subType){
                    case 0x01:
                        iMusicControlListener.playMusic();
                        break;
                    case 0x02:
                        iMusicControlListener.pauseMusic();
                        break;
                    case 0x03:
                        iMusicControlListener.previousMusic();
                        break;
                    case 0x04:
                        iMusicControlListener.nextMusic();
                        break;
                }
                break;
            case 0x03:
                switch (subType){
                    case 0x05:
                        iMusicControlListener.voiceUp();
                        break;
                    case 0x06:
                        iMusicControlListener.voiceDown();
                        break;
                }
                break;
        }

    }


    /**
     * Decodes six time fields, with the year stored as an offset from 2000, followed by a type and
     * a value; a first value of 24 gives the year 2024.
     */
    private static AutoDetectOriginData parseAutoDetectData(byte[] item) {
        int[] intArr = VpBleByteUtil.byte2HexToIntArr(item);
        int year = intArr[0] + 2000;
        int month = intArr[1];
        int day = intArr[2];
        int hour = intArr[3];
        int minute = intArr[4];
        int second = intArr[5];

        TimeData timeData = new TimeData(year, month, day, hour, minute, second);
        int type = intArr[6];
        int value = intArr[7];


        String timeStr = timeData.getDateAndClockAndSecondForDb();
        // The record is kept only if DateUtil accepts the formatted time under this pattern;
        // otherwise null tells handler to skip it.
        boolean isTime = DateUtil.isValidDate(timeStr, "yyyy-MM-dd-HH:mm:ss");
        if (isTime) {
            AutoDetectOriginData autoDetectOriginData = new AutoDetectOriginData(timeData, type, value);
            return autoDetectOriginData;
        }

        return null;
    }

    @Override
    public void sendAutoDetectRequest(BluetoothClient client, String mac, BleWriteResponse writeResponse, TimeData timeData, IAutoDetectOriginDataListener autoDetectListener) {
        super.sendAutoDetectRequest(client, mac, writeResponse, timeData, autoDetectListener);

        // Clearing here means the end-marker callback reports only records received after this
        // request.
        autoDetectDataList.clear();
        this.autoDetectListener = autoDetectListener;

        byte[] datas = new byte[20];
        // Bytes 2 to 7 hold year minus 2000, month, day, hour, minute and second, each narrowed
        // through VpBleByteUtil.loUint16, so 2024 is sent as 24; bytes 8 to 19 stay zero.
        datas[0] = (byte) 0x99;
        datas[1] = autoDetectCmd;

        short year = (short) (timeData.getYear() - 2000);
        byte lyear = VpBleByteUtil.loUint16(year);
        byte lmonth = VpBleByteUtil.loUint16((short) timeData.getMonth());
        byte lday = VpBleByteUtil.loUint16((short) timeData.getDay());
        byte lhour = VpBleByteUtil.loUint16((short) timeData.getHour());
        byte lminute = VpBleByteUtil.loUint16((short) timeData.getMinute());
        byte lsecond = VpBleByteUtil.loUint16((short) timeData.getSecond());

        datas[2] = lyear;
        datas[3] = lmonth;
        datas[4] = lday;
        datas[5] = lhour;
        datas[6] = lminute;
        datas[7] = lsecond;

        super.send(datas, client, mac, writeResponse);
    }
}
