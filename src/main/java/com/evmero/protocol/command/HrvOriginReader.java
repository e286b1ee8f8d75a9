/*
 * Reads the watch's stored raw HRV records one day at a time, and reports each packet, the read
 * progress and a per-day HRV score to the listener. startRead remembers the connection, arms a
 * timeout and sends a 0xD9 request for a packet position and a day. handler parses each reply,
 * collects the day's records and, when a packet marks the end of the day, scores that day and
 * calls readNextDay. readNextDay cancels the timer, clears the records and either requests the
 * next day or reports completion. The timeout task also calls readNextDay, so it can run on the
 * Timer's thread as well as the notification path.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IHRVOriginDataListener;
import com.evmero.protocol.model.datas.HRVOriginData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.settings.ReadOriginSetting;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.HrvScoreUtil;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class HrvOriginReader extends BaseCommand {

    private static final String TAG = "HrvOriginReader";
    BluetoothClient client;
    String address;
    BleWriteResponse writeResponse;
    IHRVOriginDataListener listener;
    /**
     * 只读取当前天的数据
     */
    private boolean readOneDay = false;
    private final byte reserved = 0;
    /**
     * Fraction of the whole read that is done. handler recomputes it from each packet and
     * startRead resets it to 0.
     */
    private float progress = 0;
    /**
     * 超时时间
     */
    final int timeoutMillis = 35 * 1000;

    /**
     * A new Timer is created for each day's request, since a cancelled java.util.Timer cannot
     * schedule again.
     */
    Timer timer;

    /**
     * Records of the day being read. readNextDay clears them, and they are copied before scoring.
     */
    List<HRVOriginData> hrvDataList = new ArrayList<HRVOriginData>();

    /**
     * 手表存储的天数
     */
    private static int watchDay = 3;

    /**
     * 继续读取下一天的数据
     *
     * @param day 当前已经读取的天数
     */
    final void readNextDay(int day) {
        // Cancelling stops the pending timeout from firing again for a day that is already
        // finished.
        if (timer != null) {
            timer.cancel();
        }
        hrvDataList.clear();
        // With watchDay 3: day 0 requests day 1, day 1 requests day 2, and day 2 completes. A
        // one-day read completes at once. Each next day's request starts at position 1.
        if (day + 1 <= watchDay - 1 && !readOneDay) {
            startRead(client, address, writeResponse, new ReadOriginSetting(++day, 1, readOneDay, watchDay));
        } else {
            // Progress 1 is sent here explicitly, because handler never reports a progress equal
            // to 1.
            if (listener != null) {
                listener.onReadOriginProgress(1);
                listener.onReadOriginComplete();
            }
        }
    }

    /**
     * 开始读取
     */
    public final void startRead(final BluetoothClient client
            , final String address
            , final BleWriteResponse writeResponse
            , final ReadOriginSetting setting) {
        this.client = client;
        this.address = address;
        this.progress = 0;
        this.writeResponse = writeResponse;
        final int day = setting.getDay();
        readOneDay = setting.isReadOneDay();
        watchDay = setting.getWatchday();
        if (timer != null) {
            timer.cancel();
        }
        // This timer belongs to the day being requested, and readNextDay or the next startRead
        // cancels it.
        timer = new Timer();
        //超时后继续读取下一天
        timer.schedule(new HrvOriginTimeoutTask(this, day), timeoutMillis);
        // The request is 0xD9, the position as low then high byte, and the low byte of the day.
        super.send(new byte[]{
                        (byte) 0xd9
                        , VpBleByteUtil.loUint16((short) setting.getPosition())
                        , VpBleByteUtil.hiUint16((short) setting.getPosition())
                        , VpBleByteUtil.loUint16((short) setting.getDay())
                }
                , client, address, writeResponse);
    }

    @Override
    public final void bindListener(byte[] data, IListener listener) {
        this.listener = (IHRVOriginDataListener) listener;
        handler(data);

    }

    @Override
    public void handler(byte[] datas) {
        super.handler(datas);
        // Packets shorter than 20 bytes are ignored, because the fields read below reach byte 19.
        if (datas.length < 20)
            return;
        int currentday = VpBleByteUtil.byte2HexToIntArr(datas)[5];
        int[] datasInt = VpBleByteUtil.byte2HexToIntArr(datas);
        String[] dataStr = VpBleByteUtil.byte2HexToStrArr(datas);

        // Byte 2's hex string goes before byte 1's, so byte 2 is the high part; for example 0x34
        // in byte 1 and 0x12 in byte 2 give "1234", which is 4660. Bytes 3 and 4 form the
        // end-of-page value the same way.
        String swipNumberStr = dataStr[2] + dataStr[1];
        String endOfPageStr = dataStr[4] + dataStr[3];

        int swipNumber = Integer.valueOf(swipNumberStr, 16);
        int endofpage = Integer.valueOf(endOfPageStr, 16);
        int swipIndex = datasInt[5];
        int startHour = datasInt[6];
        int startMinute = datasInt[7];
        int warn = datasInt[8];
        // Bytes 9 to 18 are the ten raw samples, joined into one string by intArrtoString.
        int[] ecgdata = new int[10];
        for (int i = 0; i < 10; i++) {
            ecgdata[i] = datasInt[9 + i];
        }
        String ss = VpBleByteUtil.intArrtoString(ecgdata);

        int packnumber = datasInt[19];

        // The record's date comes from DateUtil with offset minus the day index, and its hour and
        // minute are then replaced by bytes 6 and 7.
        String todayStr = DateUtil.getDateByOffset(-swipIndex);
        TimeData todaytimeData = DateUtil.getTimeData(todayStr);

        todaytimeData.setHour(startHour);
        todaytimeData.setMinute(startMinute);

        HRVOriginData originData = new HRVOriginData(
                todayStr
                , todaytimeData
                , endofpage
                , swipNumber
                , ss
                , warn
                , packnumber
        );
        //当前天的总包数
        int todayAllPacketNumber = originData.getAllCurrentPackNumber();
        //当前包数
        int todayCurrentPackNumber = originData.getCurrentPackNumber();
        // For a multi-day read, each day gets an equal share of 1. With watchDay 3, day 1 and
        // packet 5 of 10, progress is 1/3*1 + 1/3*0.5 = 0.5. A zero in either count counts that
        // day as complete.
        if (readOneDay) {
            if (todayAllPacketNumber == 0 || todayCurrentPackNumber == 0) {
                progress = 1;
            } else {
                progress = (float) todayCurrentPackNumber / todayAllPacketNumber;
            }
        } else {
            float sectorAverage = 1f / watchDay;

            float value;
            if (todayAllPacketNumber == 0 || todayCurrentPackNumber == 0) {
                value = 1 * sectorAverage;
            } else {
                value = sectorAverage * ((float) todayCurrentPackNumber / todayAllPacketNumber);
            }
            float result = sectorAverage * currentday;
            progress = result + value;
        }
        //当前包位置
        listener.onReadOriginProgressDetail(currentday, originData.getDate(), todayAllPacketNumber, todayCurrentPackNumber);
        // A progress of exactly 1 is held back here; readNextDay sends it when the read completes.
        if (progress != 1)
            listener.onReadOriginProgress(progress);
        // Records without a time are neither reported nor kept for scoring.
        if (originData.getmTime() != null) {
            listener.onHRVOriginListener(originData);
            hrvDataList.add(originData);
        }

        //满足条件时计算当天HRV评分并读取下一天
        if (((datas[1] == datas[3])
                && (datas[2] == datas[4]))
                || ((datas[3] == datas[4])
                && (datas[3] == (byte) 0))
                || ((datas[1] == datas[2])
                && (datas[1] == (byte) 0))) {
            // A day ends when bytes 1-2 equal bytes 3-4, or when either pair is zero. The score is
            // then computed on a copy of that day's records.
            List<HRVOriginData> hrvOriginData = new ArrayList<HRVOriginData>();
            hrvOriginData.addAll(hrvDataList);
            int score = HrvScoreUtil.getSocre(hrvOriginData);
            listener.onDayHrvScore(currentday, originData.getDate(), score);
            // readNextDay cancels this day's timeout and clears the list before asking for the
            // next day.
            readNextDay(currentday);
        }


    }

}
