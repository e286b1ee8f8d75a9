/*
 * Drives the text-alarm exchange with a Bluetooth device. Add, replace and delete requests are
 * encoded into packets that carry a CRC-16 of the whole alarm list as it should stand afterwards,
 * and a read request carries the CRC of the app's list. handleReply matches the device's answers
 * against those stored CRCs. Outgoing packets are split into MTU-sized frames below a threshold.
 * Incoming multi-frame replies and alarm reports are collected, stripped of their 4-byte frame
 * headers, merged and parsed into TextAlarm2Setting entries, then saved through TextAlarmSp and
 * passed to the listener as TextAlarmData. A request must come before its reply, since the reply
 * is checked against the CRC and list the request stored.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.data.ITextAlarmDataListener;
import com.evmero.protocol.listener.data.ITextAlarmDataReadListener;
import com.evmero.protocol.model.datas.TextAlarmData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.enums.EMultiAlarmOprate;
import com.evmero.protocol.model.settings.TextAlarm2Setting;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.Alarm2Util;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.TextAlarmSp;
import com.evmero.protocol.util.VpBleByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 指令处理类
 */
public final class TextAlarmHandler extends BaseCommand {

    /**
     * Replaced on every handleReply call; each callback is skipped while it is null.
     */
    ITextAlarmDataListener dataListener;

    /**
     * Frames of the current read reply (type 3), cleared when a frame with byte 3 equal to 1
     * arrives and merged once the last frame is in.
     */
    private List<byte[]> availableRawOriginList = new ArrayList<>();
    private String address;
    /**
     * Frame size read from shared preferences; -1 falls back to 20.
     */
    private int mtuValue;
    /**
     * Alarm passed to the four-argument setAlarm (a delete); its id is removed from storage once
     * the device confirms the delete CRC, then the field is cleared.
     */
    private TextAlarm2Setting clearSetting;
    /**
     * Stored list minus the alarm being deleted, built together with clearCrc and saved when the
     * delete is confirmed.
     */
    private List<TextAlarm2Setting> availableOriginList = null;
    private byte[] clearCrc = null;
    /**
     * List expected after an add or replace, saved when the type 2 ack carries settingCrc.
     */
    private List<TextAlarm2Setting> settingAlarms = null;
    private byte[] settingCrc = null;
    /**
     * List and CRC sent by readAlarms; a type 3 reply with this CRC means the device holds the
     * same list.
     */
    private List<TextAlarm2Setting> readAlarms = null;
    private byte[] readCrc = null;
    /**
     * CRC bytes 7 and 8 of the first frame of the latest alarm report.
     */
    private byte[] crc = new byte[2];
    /**
     * Frames of the current alarm report (type 4).
     */
    private List<byte[]> alarmsRawAvailableList = new ArrayList<>();
    //上报首包状态不为1后置为true，之后不再解析上报数据
    private boolean unavailable = false;
    ITextAlarmDataReadListener readListener;
    /**
     * Result of parseAlarms, shared by the read path and the report path; each parse clears it
     * first.
     */
    List<TextAlarm2Setting> parsedAlarms = new ArrayList<>();

    /**
     * Delete entry point: keeps the alarm in clearSetting, then sends it with operate 1.
     */
    @Override
    public final void setAlarm(BluetoothClient client, String address, BleWriteResponse bleWriteResponse,
                         TextAlarm2Setting alarmSetting) {
        super.setAlarm(client, address, bleWriteResponse, alarmSetting);
        this.clearSetting = alarmSetting;
        setAlarm(client, address, bleWriteResponse, alarmSetting, (byte) 1);
    }

    /**
     * Sends an add (operate 2), replace (-1) or delete (1) request. Below an MTU of 82, the bytes
     * after the packet's 4-byte header are cut into chunks of mtuValue - 4, each behind its own
     * header: B9, operate, frame count, 1-based frame number. For example, a 60-byte packet with
     * MTU 20 leaves 56 bytes at 16 per frame, which gives 4 frames. The last frame carries 8 bytes
     * plus 8 zero bytes, because every frame is a full mtuValue array.
     */
    @Override
    public final void setAlarm(BluetoothClient client, String address, BleWriteResponse bleWriteResponse, TextAlarm2Setting alarmSetting, byte operate) {
        super.setAlarm(client, address, bleWriteResponse, alarmSetting, operate);
        this.address = address;
        VpSpGetUtil.getVpSpVariInstance(mContext).getMtuValue();
        mtuValue = VpSpGetUtil.getVpSpVariInstance(mContext).getMtuValue();
        if (mtuValue == -1) {
            mtuValue = 20;
        }
        if (mtuValue < 82) {
            byte[] contents = buildSettingPacket(alarmSetting, operate);
            int lenContent = contents.length;
            Arrays.toString(VpBleByteUtil.byte2HexToStrArr(contents));
            int realLength = contents.length - 4;
            int onePkCont = mtuValue - 4;
            // Ceiling division: a remainder adds one more, partly filled frame.
            int sizePk = realLength / onePkCont;
            int mod = realLength % onePkCont;
            if (mod != 0) {
                sizePk = sizePk + 1;
            }
            // The copied payload starts at A0 02 and the list CRC, so the CRC tag travels in the
            // first frame.
            byte crcAlarmAvailableRaw[] = Arrays.copyOfRange(contents, 4, lenContent);


            for (int i = 0; i < sizePk; i++) {
                byte[] onedata = new byte[mtuValue];
                onedata[0] = -71;
                // A replace (-1) goes out with code 2, like an add, so both are answered through
                // the type 2 branch of handleReply, which checks the settingCrc that either one
                // set.
                onedata[1] = operate == -1 ? (byte) 2 : operate;
                onedata[2] = (byte) sizePk;
                onedata[3] = (byte) (i + 1);
                int per = mtuValue - 4;
                int more = crcAlarmAvailableRaw.length;
                int rangeStart = i * per;
                // Only the length is used: the bytes left from rangeStart, capped at one frame's
                // payload.
                byte[] perActual = new byte[Math.min(per, more - rangeStart)];

                System.arraycopy(crcAlarmAvailableRaw, rangeStart, onedata, 4, perActual.length);
                send(onedata, client, address, bleWriteResponse);
            }

        } else {
            // At an MTU of 82 or more, the packet goes out in one write, keeping the header
            // buildSettingPacket wrote (count 1, frame 1).
            byte[] lastData = buildSettingPacket(alarmSetting, operate);
            send(lastData, client, address, bleWriteResponse);
        }
    }


    /**
     * Asks the device for its alarms with a fixed 20-byte frame: B9 03, zero count and frame
     * bytes, then A0 02 and the CRC of alarmsAvailableList, low byte first. The list and CRC are
     * kept so handleReply can tell an unchanged list (same CRC) from one the device sends in full.
     */
    @Override
    public final void readAlarms(BluetoothClient client, String address, BleWriteResponse bleWriteResponse, List<TextAlarm2Setting> alarmsAvailableList, ITextAlarmDataReadListener listener) {
        super.readAlarms(client, address, bleWriteResponse, alarmsAvailableList, listener);
        this.address = address;
        this.readListener = listener;
        this.readAlarms = alarmsAvailableList;
        byte data[] = new byte[20];
        data[0] = -71;
        data[1] = 3;
        byte[] crcAlarm = encodeAlarmList(alarmsAvailableList);
        Arrays.toString(VpBleByteUtil.byte2HexToStrArr(crcAlarm));
        this.readCrc = crcAlarm;
        data[4] = -96;
        data[5] = 2;
        data[6] = crcAlarm[0];
        data[7] = crcAlarm[1];

        send(data, client, address, bleWriteResponse);
    }

    /**
     * Dispatches a device frame on byte 1: 3 is a read reply, 1 a delete ack, 2 an add/replace ack
     * and 4 an alarm report; other values are ignored. For types 1 and 2, a success callback needs
     * the A0 03 tag at bytes 4-5, a 1 at byte 6 and bytes 7-8 equal to the CRC the request stored.
     */
    public final void handleReply(String address, ITextAlarmDataListener listener, byte[] realData) {
        dataListener = listener;
        this.address = address;
        int dataType = realData[1];
        switch (dataType) {
            case 3:
                // index holds byte 2 and sum holds byte 3. As in the frames setAlarm builds, byte
                // 2 is the frame count and byte 3 the 1-based position, so sum == 1 starts a new
                // reply and index == sum marks its last frame.
                int index = realData[2];
                int sum = realData[3];
                boolean isstart = false;
                if (sum == 1) {
                    if (!availableRawOriginList.isEmpty()) {
                        availableRawOriginList.clear();
                    }
                    parsedAlarms.clear();
                }
                availableRawOriginList.add(realData);
                if (realData[3] == 1) {
                    isstart = true;
                }
                if (isstart) {
                    // The first frame must be an A0 03 block. If its CRC at bytes 7-8 equals
                    // readCrc, the device list is unchanged: 00 00 is reported as an empty list,
                    // any other value as the list sent in readAlarms. A mismatch reports nothing
                    // here, and the full list is then expected in the merged frames.
                    if (isAckPacket(realData)) {
                        byte[] crc = new byte[]{realData[7], realData[8]};
                        Arrays.toString(VpBleByteUtil.byte2HexToStrArr(crc));
                        // readCrc is set by readAlarms, so that call must come before a type 3
                        // reply.
                        if (readCrc[0] == realData[7] && readCrc[1] == realData[8]) {
                            if (dataListener == null) return;
                            TextAlarmData readData;
                            if (crc[0] == 0 && crc[1] == 0) {
                                readData = new TextAlarmData(EMultiAlarmOprate.READ_SUCCESS_NULL, null);
                            } else {
                                readData = new TextAlarmData(EMultiAlarmOprate.READ_SUCCESS_SAME_CRC, readAlarms);
                            }
                            dataListener.onAlarmDataChangeListListener(readData);
                        }
                    } else {
                        if (dataListener != null) {
                            dataListener.onAlarmDataChangeListListener(new TextAlarmData(EMultiAlarmOprate.READ_FAIL, null));
                        }
                    }
                }
                // The merged bytes begin with the ack block A0 03, status, CRC low, CRC high, so
                // indexes 3 and 4 below are the CRC the device sent.
                if (index == sum) {
                    byte[] reportDataRealTarget = mergeFrames(availableRawOriginList);
                    parseAlarms(reportDataRealTarget);
                    // Any parsed entry counts as a full list from the device: it replaces storage
                    // and is reported with READ_SUCCESS_SAVE.
                    if (parsedAlarms.size() > 0) {
                        TextAlarmSp.getInstance(mContext).saveTextAlarmList(parsedAlarms);
                        if (dataListener != null) {
                            //读取完成后，通知应用层
                            dataListener.onAlarmDataChangeListListener(new TextAlarmData(EMultiAlarmOprate.READ_SUCCESS_SAVE, parsedAlarms));
                        }
                    } else {
                        if (dataListener != null) {
                            //判断当前是否属于00 00的命令，如果属于，应用层有另一种提醒
                            // Nor when the reply carries the CRC that was sent, which is answered above.
                            if (reportDataRealTarget == null || ((reportDataRealTarget[3] != 0 || reportDataRealTarget[4] != 0)
                                    && (reportDataRealTarget[3] != readCrc[0] || reportDataRealTarget[4] != readCrc[1]))) {
                                dataListener.onAlarmDataChangeListListener(new TextAlarmData(EMultiAlarmOprate.READ_FAIL, null));
                            }
                        }
                    }
                    break;
                }
                break;
            // Delete ack: a failure reports the list still in storage instead of the reduced one.
            case 1://设置删除

                if (!isAckPacket(realData)) return;
                int code = realData[6];
                byte[] crc = new byte[]{realData[7], realData[8]};
                Arrays.toString(VpBleByteUtil.byte2HexToStrArr(crc));
                switch (code) {
                    case 1:
                        // clearCrc stays null until a delete packet has been built, so an ack that
                        // arrives before any delete request takes the failure path.
                        if (clearCrc == null || !(realData[7] == clearCrc[0] && realData[8] == clearCrc[1]))
                        {
                            if (dataListener != null) {
                                List<TextAlarm2Setting> savedAlarms = TextAlarmSp.getInstance(mContext).getTextAlarmSetting(this.address);
                                dataListener.onAlarmDataChangeListListener(new TextAlarmData(EMultiAlarmOprate.CLEAR_FAIL, savedAlarms));
                            }
                        } else {
                            // clearSetting is set only by the four-argument setAlarm, so a delete
                            // sent through the five-argument form saves the reduced list without
                            // the deleteAlarmId call.
                            if (clearSetting != null) {
                                TextAlarmSp.getInstance(mContext).deleteAlarmId(address, clearSetting.getAlarmId());
                                clearSetting.toString();
                                clearSetting = null;
                            }
                            TextAlarmSp.getInstance(mContext).saveTextAlarmList(availableOriginList);
                            if (dataListener == null) return;
                            dataListener.onAlarmDataChangeListListener(new TextAlarmData(EMultiAlarmOprate.CLEAR_SUCCESS, availableOriginList));
                        }
                        break;
                    default:
                        if (dataListener == null) return;
                        List<TextAlarm2Setting> savedAlarms = TextAlarmSp.getInstance(mContext).getTextAlarmSetting(this.address);
                        dataListener.onAlarmDataChangeListListener(new TextAlarmData(EMultiAlarmOprate.CLEAR_FAIL, savedAlarms));
                        break;
                }
                break;
            // Add/replace ack: the same checks as the delete ack, but against settingCrc; success
            // saves settingAlarms.
            case 2:
                if (!isAckPacket(realData)) return;
                int codes = realData[6];
                byte[] crcs = new byte[]{realData[7], realData[8]};
                Arrays.toString(VpBleByteUtil.byte2HexToStrArr(crcs));
                if (codes == 1) {
                    if (settingCrc != null && realData[7] == settingCrc[0] && realData[8] == settingCrc[1])
                    {
                        TextAlarmSp.getInstance(mContext).saveTextAlarmList(settingAlarms);
                        for (TextAlarm2Setting data : settingAlarms) {
                            data.toString();
                        }
                        if (dataListener == null) return;
                        dataListener.onAlarmDataChangeListListener(new TextAlarmData(EMultiAlarmOprate.SETTING_SUCCESS, settingAlarms));
                    } else {
                        if (dataListener == null) return;
                        dataListener.onAlarmDataChangeListListener(new TextAlarmData(EMultiAlarmOprate.SETTING_FAIL, TextAlarmSp.getInstance(mContext).getTextAlarmSetting(address)));
                    }
                } else {
                    if (dataListener == null) return;
                    dataListener.onAlarmDataChangeListListener(new TextAlarmData(EMultiAlarmOprate.SETTING_FAIL, TextAlarmSp.getInstance(mContext).getTextAlarmSetting(address)));
                }
                break;
            case 4:
                handleAlarmReport(realData);
                break;
        }
    }

    /**
     * Device answers carry the tag A0 03 at bytes 4-5, where outgoing requests carry A0 02.
     */
    private static boolean isAckPacket(byte[] data) {
        return (data[4] == -96 && data[5] == 3);
    }


    /**
     * Lays out B9, operate (-1 sent as 2), 1, 1, A0, 02, list CRC low and high, then the encoded
     * alarm. The CRC covers the stored list as it should stand after the change, and the matching
     * list and CRC are kept for handleReply. For any other operate value the CRC bytes stay 00 00
     * and nothing is stored.
     */
    private byte[] buildSettingPacket(TextAlarm2Setting alarmSetting, byte operate) {
        byte[] alarmRawAvailableList = encodeAlarm(alarmSetting);
        int size = alarmRawAvailableList.length;
        byte[] data = new byte[size + 8];
        data[0] = -71;
        data[1] = operate == -1 ? (byte) 2 : operate;
        data[2] = 1;
        data[3] = 1;
        data[4] = -96;
        data[5] = 2;
        byte[] listCrc = new byte[2];

        if (operate == 2) {//新增的直接加在列表后面一起计算
            // The new alarm is appended last; encodeAlarmList hashes entries in list order, so
            // this position is part of the CRC.
            List<TextAlarm2Setting> allReadyList = TextAlarmSp.getInstance(mContext).getTextAlarmSetting(address);
            allReadyList.add(alarmSetting);
            this.settingAlarms = allReadyList;
            listCrc = encodeAlarmList(allReadyList);
            this.settingCrc = listCrc;
            for (TextAlarm2Setting data1 : settingAlarms) {
                data1.toString();
            }
            Arrays.toString(VpBleByteUtil.byte2HexToStrArr(settingCrc));
        } else if (operate == -1) {//替换掉原来的计算crc
            this.settingAlarms = replaceAlarm(alarmSetting);
            listCrc = encodeAlarmList(settingAlarms);
            this.settingCrc = listCrc;
            Arrays.toString(VpBleByteUtil.byte2HexToStrArr(settingCrc));
        } else if (operate == 1) {//删除该项后计算
            this.availableOriginList = removeAlarm(alarmSetting);
            listCrc = encodeAlarmList(availableOriginList);
            this.clearCrc = listCrc;
            Arrays.toString(VpBleByteUtil.byte2HexToStrArr(clearCrc));
        }
        data[6] = listCrc[0];
        data[7] = listCrc[1];

        System.arraycopy(alarmRawAvailableList, 0, data, 8, size);
        return data;
    }

    //删除
    private List<TextAlarm2Setting> removeAlarm(TextAlarm2Setting alarmSetting) {
        // Removes the stored entry whose MAFlag and content both equal the given alarm's. With
        // several matches the last one is removed; with none the list comes back unchanged.
        List<TextAlarm2Setting> alarmsRawList = TextAlarmSp.getInstance(mContext).getTextAlarmSetting(address);
        TextAlarm2Setting delete = null;
        for (TextAlarm2Setting setting : alarmsRawList) {
            if (alarmSetting.getMAFlag().equals(setting.getMAFlag())) {
                if (alarmSetting.getContent().equals(setting.getContent())) {
                    delete = setting;
                }
            }
        }
        if (delete != null) {
            delete.toString();
            alarmsRawList.remove(delete);
        }
        return alarmsRawList;
    }

    //替换
    private List<TextAlarm2Setting> replaceAlarm(TextAlarm2Setting alarmSetting) {
        // Replaces the last stored entry with the same alarm id. If none matches, id stays 0 and
        // the entry at index 0 is overwritten; an empty stored list makes set throw
        // IndexOutOfBoundsException.
        List<TextAlarm2Setting> updateAlarms = TextAlarmSp.getInstance(mContext).getTextAlarmSetting(address);
        int id = 0;
        for (int i = 0; i < updateAlarms.size(); i++) {
            if (updateAlarms.get(i).getAlarmId() == alarmSetting.getAlarmId()) {
                id = i;
            }
        }
        updateAlarms.set(id, alarmSetting);
        return updateAlarms;
    }

    /**
     * Builds an A0 02 block for one alarm: the CRC-16 of that alarm's encoding, low byte first,
     * then the encoding itself; returns null if encoding throws.
     */
    private static byte[] buildCrcPacket(TextAlarm2Setting alarmSetting) {
        try {
            byte[] alarmBytes = encodeAlarm(alarmSetting);
            byte[] all = new byte[4 + alarmBytes.length];
            all[0] = -96;
            all[1] = 2;
            int crc = Alarm2Util.getAlarmCrc16(alarmBytes);
            all[2] = VpBleByteUtil.loUint16((short) crc);
            all[3] = VpBleByteUtil.hiUint16((short) crc);
            System.arraycopy(alarmBytes, 0, all, 4, alarmBytes.length);
            return all;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Drops the 4-byte header of each frame and joins the rest in order; for example, frames of 20
     * and 12 bytes give 16 + 8 = 24 bytes. Returns null for an empty list, and every frame must be
     * at least 4 bytes long.
     */
    private static byte[] mergeFrames(List<byte[]> dataFrames) {
        if (dataFrames.size() > 0) {

            int useLength = dataFrames.size() * 4;
            List<byte[]> repeatDateRawFrames = new ArrayList<>();
            int allrepeatDatelength = 0;
            for (byte[] perFrame : dataFrames) {
                allrepeatDatelength = allrepeatDatelength + perFrame.length;
                byte[] repeatDateTemp = new byte[perFrame.length - 4];
                System.arraycopy(perFrame, 4, repeatDateTemp, 0, repeatDateTemp.length);
                repeatDateRawFrames.add(repeatDateTemp);
            }
            byte[] globalRepeatDatefinal = new byte[allrepeatDatelength - useLength];

            int usefulRepeatDateIndex = 0;
            for (int i = 0; i < repeatDateRawFrames.size(); i++) {
                byte[] everyRepeatDate = repeatDateRawFrames.get(i);
                // The write offset is the sum of the earlier payload lengths.
                if (i > 0) {
                    usefulRepeatDateIndex = usefulRepeatDateIndex + repeatDateRawFrames.get(i - 1).length;//offset
                }

                System.arraycopy(everyRepeatDate, 0, globalRepeatDatefinal, usefulRepeatDateIndex, everyRepeatDate.length);
            }
            return globalRepeatDatefinal;

        }
        return null;
    }

    /**
     * Concatenates each alarm's encodeAlarm bytes in list order and returns the Alarm2Util CRC-16
     * as two bytes, low first. This is the form used in the A0 02 blocks and compared with bytes
     * 7-8 of acks.
     */
    private static byte[] encodeAlarmList(List<TextAlarm2Setting> availableData) {
        byte crc[] = new byte[2];
        List<byte[]> bytecontent = new ArrayList<>();
        int length = 0;
        for (int j = 0; j < availableData.size(); j++) {
            TextAlarm2Setting alarm = availableData.get(j);
            byte[] content = encodeAlarm(alarm);

            Arrays.toString(VpBleByteUtil.byte2HexToStrArr(content));
            length += content.length;
            bytecontent.add(content);
        }

        byte[] total = new byte[length];
        int startIndex = 0;
        for (int i = 0; i < bytecontent.size(); i++) {
            byte[] con = bytecontent.get(i);

            if (i == 0) {
                startIndex = 0;
            } else {
                startIndex = startIndex + bytecontent.get(i - 1).length;
            }
            System.arraycopy(con, 0, total, startIndex, con.length);
        }
        Arrays.toString(VpBleByteUtil.byte2HexToStrArr(total));

        int crc16 = Alarm2Util.getAlarmCrc16(total);


        crc[0] = VpBleByteUtil.loUint16((short) crc16);
        crc[1] = VpBleByteUtil.hiUint16((short) crc16);
        return crc;
    }

    /**
     * Collects the frames of a device-initiated report (type 4): byte 3 == 1 marks the first frame
     * and byte 3 == byte 2 the last, and a single-frame report is both. A first frame whose status
     * byte 6 is not 1 reports UNKONW. On the last frame exactly one parsed alarm is expected; only
     * its open flag is copied onto stored alarms with the same id, and the list is saved.
     */
    private void handleAlarmReport(byte[] realData) {
        boolean isStart = false;
        if (realData[3] == 1) {
            isStart = true;
        }
        boolean isEnd = false;
        if (realData[3] == realData[2]) {
            isEnd = true;
        }
        if (isStart) {
            // Clearing here drops the frames of any report that never reached its last frame.
            alarmsRawAvailableList.clear();

            crc[0] = realData[7];
            crc[1] = realData[8];
            if (realData[6] != 1) {
                unavailable = true;
                if (dataListener != null) {
                    dataListener.onAlarmDataChangeListListener(new TextAlarmData(EMultiAlarmOprate.UNKONW, null));
                }
            }
        }
        alarmsRawAvailableList.add(realData);
        if (isEnd) {
            if (!unavailable) {
                byte[] alarmData = mergeFrames(alarmsRawAvailableList);
                parseAlarms(alarmData);
                if (parsedAlarms.size() == 1) {
                    TextAlarm2Setting setting = parsedAlarms.get(0);
                    List<TextAlarm2Setting> savedAlarms = TextAlarmSp.getInstance(mContext).getTextAlarmSetting(this.address);
                    for (TextAlarm2Setting alarm : savedAlarms) {
                        if (alarm.getAlarmId() == setting.getAlarmId()) {
                            alarm.getMAFlag();
                            alarm.setOpen(setting.isOpen);
                        }
                    }
                    TextAlarmSp.getInstance(mContext).saveTextAlarmList(savedAlarms);
                    if (dataListener != null) {
                        dataListener.onAlarmDataChangeListListener(new TextAlarmData(EMultiAlarmOprate.ALARM_REPORT, parsedAlarms));
                    }
                } else {
                    if (dataListener != null) {
                        dataListener.onAlarmDataChangeListListener(new TextAlarmData(EMultiAlarmOprate.ALARM_REPORT_DATE_ERROR, null));
                    }
                }
            }
        }
    }

    /**
     * Skips the leading tag-length block (the 2-byte tag plus content[1] bytes). It then reads
     * A1-length entries until it meets a byte other than A1, a bad length or the end. For example,
     * a read reply starting A0 03 status lo hi A1 begins at pos 5. Entries that decodeAlarm
     * rejects are skipped.
     */
    private void parseAlarms(byte[] content) {
        parsedAlarms.clear();
        if (content == null || content.length < 2) return;
        int pos = 2 + content[1];

        while (pos >= 0 && pos + 1 < content.length && content[pos] == -95) {
            pos++;
            int length = content[pos];
            pos++;
            // The length is a signed byte, so this stops on values from 0x80 up as well as on
            // entries that run past the end.
            if (length < 0 || length > content.length - pos) {
                break;
            }
            byte[] rawData = new byte[length];
            System.arraycopy(content, pos, rawData, 0, length);
            pos = pos + rawData.length;
            TextAlarm2Setting alarm = decodeAlarm(rawData);
            if (alarm == null) {
                continue;
            }
            alarm.toString();
            parsedAlarms.add(alarm);
        }
    }


    /**
     * Encodes one alarm as A1 and a length byte, then B1 08 with id, open flag, repeat bits, hour,
     * minute, year offset, month and day, then B2, the text length and the UTF-8 text. The length
     * counts every byte after the first two, so "Hi" gives 16 bytes with length 14. parseAlarms
     * rejects negative length bytes, so an entry decodes again only while that length stays within
     * 127, which means text up to 115 bytes.
     */
    private static byte[] encodeAlarm(TextAlarm2Setting alarmSetting) {
        String messageContent = alarmSetting.getContent();
        byte[] messageBytes = new byte[0];
        try {
            messageBytes = messageContent.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int length = 10//闹钟部分
                + 2 //B2 + 长度 文本头
                + 2 //A1 + 长度
                + messageBytes.length;
        byte[] bytes = new byte[length];
        bytes[0] = -95;
        bytes[1] = (byte) (length - 2);
        bytes[2] = -79;
        bytes[3] = 8;
        bytes[4] = (byte) alarmSetting.getAlarmId();
        bytes[5] = (byte) (alarmSetting.isOpen ? 1 : 0);
        bytes[6] = VpBleByteUtil.loUint16((short) alarmSetting.getRepeatIntStatus());

        int hour = alarmSetting.getAlarmHour();
        int min = alarmSetting.getAlarmMinute();
        bytes[7] = VpBleByteUtil.loUint16((short) hour);
        bytes[8] = VpBleByteUtil.loUint16((short) min);

        int year = 0;
        int month = 0;
        int day = 0;
        String unRepeatDate = alarmSetting.getUnRepeatDate();
        // A date is sent only for a non-repeating alarm (repeat bits 0) with a set date; otherwise
        // year, month and day are 0. Years from 2000 on are sent as offsets, for example 2025 as
        // 25.
        if (alarmSetting.getRepeatIntStatus() == 0 && !unRepeatDate.equals("0000-00-00")) {
            TimeData timeData = DateUtil.parseTimeData(unRepeatDate);
            year = timeData.getYear() >= 2000 ? timeData.getYear() - 2000 : timeData.getYear();
            month = timeData.getMonth();
            day = timeData.getDay();
        }

        bytes[9] = VpBleByteUtil.loUint16((short) year);
        bytes[10] = VpBleByteUtil.loUint16((short) month);
        bytes[11] = VpBleByteUtil.loUint16((short) day);

        bytes[12] = -78;
        bytes[13] = (byte) messageBytes.length;
        System.arraycopy(messageBytes, 0, bytes, 14, messageBytes.length);
        return bytes;
    }

    /**
     * Reads one entry body as parseAlarms cut it, starting at the B1 tag: id at 2, open flag at 3,
     * repeat bits at 4, hour, minute, year offset, month and day at 5-9, and an optional B2 text
     * block at 10. Returns null when the body is shorter than 11 bytes or does not start with B1;
     * a malformed text block leaves the content empty.
     */
    private TextAlarm2Setting decodeAlarm(byte[] content) {
        if (content.length > 10) {
            if (content[0] == -79) {
                int alarmId = content[2];
                boolean isOpen = (content[3] == 0) ? false : true;
                int repeatIntStatus = content[4];
                int alH = content[5];
                int alM = content[6];
                int year = content[7] + 2000;
                int mon = content[8];
                int day = content[9];

                String text = "";
                int headId = 10;
                // Text is read only when its length byte is non-negative and fits in the bytes
                // after the B2 tag and the length byte itself.
                if (content[headId] == -78 && content.length > headId + 1
                        && content[headId + 1] >= 0 && content[headId + 1] <= content.length - headId - 2) {
                    int textLength = content[headId + 1];
                    byte[] messageBytes = new byte[textLength];
                    headId++;
                    System.arraycopy(content, ++headId, messageBytes, 0, textLength);
                    try {
                        text = new String(messageBytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                TextAlarm2Setting setting = new TextAlarm2Setting();
                setting.setBluetoothAddress(this.address);
                setting.setContent(text);
                setting.setAlarmHour(alH);
                setting.setAlarmMinute(alM);
                setting.setAlarmId(alarmId);
                setting.setOpen(isOpen);
                // The address-id MAFlag is the key removeAlarm matches, together with the content.
                setting.setMAFlag(this.address + "-" + alarmId);
                String repeatIntStatusStr = "0000000";
                // Left-pads the bits to seven digits, for example 5 → "101" → "0000101". The byte
                // is signed, so every value passes this check; a negative one gives 32 digits, and
                // the substring keeps its low seven bits.
                if (repeatIntStatus <= 0x7f) {
                    repeatIntStatusStr = Integer.toBinaryString(repeatIntStatus);
                    int actualLength = repeatIntStatusStr.length();
                    repeatIntStatusStr = ("0000000" + repeatIntStatusStr).substring(actualLength);

                }
                setting.setRepeatStatus(repeatIntStatusStr);

                String monString = String.valueOf(mon);
                String yearString = String.valueOf(year);
                String dayString = String.valueOf(day);

                // For example, bytes 25, 3 and 7 give "2025-03-07".
                monString = (mon < 10 ? "0" + mon : monString);
                dayString = (day < 10 ? "0" + day : dayString);

                String unRepeatTime = yearString + "-" + monString + "-" + dayString;
                setting.setUnRepeatDate(unRepeatTime);
                return setting;
            }
        }
        return null;
    }

}
