/*
 * Reads a watch's stored temperature history over BLE, one day at a time. requestOrigin writes a
 * 20-byte request for a day and arms a 70-second timer. Each reply packet passed to readOrigin or
 * handler is buffered and reported as progress. The day's last packet, or the timer, triggers
 * onBatchComplete, which parses a copy of the buffer into TemptureData for the listener and then
 * requests the next day or reports completion. The listener must be set through readOrigin before
 * any packet arrives.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.data.ITemptureDataListener;
import com.evmero.protocol.model.datas.TemptureData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.settings.ReadOriginSetting;
import com.evmero.protocol.util.NumberUtil;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public final class OriginTemperatureReader extends BaseCommand {
    ITemptureDataListener listener;
    /**
     * Raw reply packets for the day in progress; cleared before each new request and copied before
     * parsing.
     */
    List<byte[]> dataList = Collections.synchronizedList(new ArrayList<byte[]>());
    BluetoothClient bluetoothClient;
    String macAddress;
    BleWriteResponse writeResponse;
    private boolean readOneDay = false;
    Timer timer;

    /**
     * Milliseconds one day's read may take before the timer forces it to finish.
     */
    final int timeout = 70000;
    /**
     * Number of days to read when not in one-day mode; it is static, so it is shared by all
     * instances and overwritten by each request.
     */
    private static int watchDay = 3;

    public OriginTemperatureReader() {
        super();
    }

    /**
     * Deep-copies the packets while holding the list's lock, because iterating a synchronized list
     * needs manual locking; parsing then cannot see packets added meanwhile.
     */
    private static List<byte[]> copyPackets(List<byte[]> packets) {
        List<byte[]> result = new ArrayList<byte[]>(packets.size());
        synchronized (packets) {
            for (byte[] p : packets) {
                result.add(p.clone());
            }
        }
        return result;
    }

    /**
     * Receives the day just read; cancelling the timer keeps a pending timeout from finishing the
     * same day a second time.
     */
    void onBatchComplete(int dayIndex) {
        final List<byte[]> snapshot = copyPackets(dataList);

        if (timer != null) {
            timer.cancel();
        }

        parseTemperatures(snapshot);                                   // 用快照解析

        // With watchDay 3, finishing day 0 requests day 1 and finishing day 1 requests day 2;
        // finishing day 2, or any day in one-day mode, ends the read.
        if (dayIndex + 1 <= watchDay - 1 && !readOneDay) {
            if (dataList != null && !dataList.isEmpty()) {
                dataList.clear();
            }
            // Each following day is requested from position 1.
            requestOrigin(bluetoothClient, macAddress, writeResponse,
                    new ReadOriginSetting(dayIndex + 1, 1, readOneDay, watchDay));
        } else {
            if (timer != null) timer.cancel();
            listener.onReadOriginProgress(1.0f);
            listener.onReadOriginComplete();
        }
    }

    /**
     * An empty snapshot sends no callback, but if every packet fails the checks the listener still
     * gets an empty list.
     */
    private void parseTemperatures(List<byte[]> snapshot) {
        if (snapshot == null || snapshot.isEmpty()) return;

        List<TemptureData> list = new ArrayList<>();
        for (int i = 0; i < snapshot.size(); i++) { // 遍历快照，避免并发修改
            byte[] value = snapshot.get(i);
            int[] data = VpBleByteUtil.byte2HexToIntArr(value);
            String[] hexData = VpBleByteUtil.byte2HexToStrArr(value);

            int day = data[2];
            // Two-byte fields are little-endian, so the hex of the higher-index byte comes first.
            String sbpStr = hexData[4] + hexData[3];
            int sbp = Integer.valueOf(sbpStr, 16);

            String dbpStr = hexData[6] + hexData[5];
            int dbp = Integer.valueOf(dbpStr, 16);

            int month = data[7];
            int dayData = data[8];
            int hour = data[9];
            int minute = data[10];

            Calendar calendar = Calendar.getInstance();
            // Packets carry no year, so the current year is used.
            int year = calendar.get(Calendar.YEAR);

            TimeData temptureTime = new TimeData();
            temptureTime.setYear(year);
            temptureTime.setMonth(month);
            temptureTime.setDay(dayData);
            temptureTime.setHour(hour);
            temptureTime.setMinute(minute);

            String tempHigh = hexData[12] + hexData[11];
            int indexHigh = Integer.valueOf(tempHigh, 16);

            String tempLow = hexData[14] + hexData[13];
            int indexLow = Integer.valueOf(tempLow, 16);

            // Temperatures arrive in tenths of a degree, so 364 becomes 36.4.
            float tempHigh2 = indexHigh * 1.0f / 10;
            tempHigh2 = NumberUtil.toFloat(String.valueOf(tempHigh2));

            float tempLow2 = indexLow * 1.0f / 10;
            tempLow2 = NumberUtil.toFloat(String.valueOf(tempLow2));


            // A reading is kept only if its high value is within 12.0–48.0, the hour is below 24,
            // the minute is below 60 and sbp is nonzero.
            boolean isOn = tempHigh2 >= 12.0f && tempHigh2 <= 48.0f;

            TemptureData temptureData = null;
            if (isOn && hour < 24 && minute < 60 && sbp != 0) {
                 temptureData = new TemptureData(sbp, dbp, temptureTime, false, tempHigh2, tempLow2);
                 temptureData.toString();
            }

            if (temptureData != null) list.add(temptureData);
        }
        listener.onTemptureDataListDataChange(list);
    }

    /**
     * 读取指定某一天的手表历史原始数据
     *
     * @param value    发送byte[]的串口数据
     * @param listener 返回读取该历史数据的监听
     */
    public final void readOrigin(byte[] value, ITemptureDataListener listener) {
        this.listener = listener;
        handler(value);
    }


    /**
     * Stores the connection so that onBatchComplete can request later days; any earlier timer is
     * replaced, so only the newest request can time out.
     */
    public final void requestOrigin(BluetoothClient bluetoothClient, String macAddress, BleWriteResponse writeResponse,
                                    ReadOriginSetting readOriginSetting) {
        this.bluetoothClient = bluetoothClient;
        this.macAddress = macAddress;
        this.writeResponse = writeResponse;

        int day = readOriginSetting.getDay();
        readOneDay = readOriginSetting.isReadOneDay();
        this.readOneDay = readOriginSetting.isReadOneDay();
        this.watchDay = readOriginSetting.getWatchday();

        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new TemperatureReadTimeoutTask(this, day), timeout);

        if (!dataList.isEmpty()) dataList.clear();

        // Request layout: 0x88, 0x01, the day byte, then the position as low and high bytes; the
        // remaining bytes stay zero.
        byte[] detail = new byte[20];
        detail[0] = (byte) 0x88;
        detail[1] = 0x01;
        detail[2] = VpBleByteUtil.loUint16((short) readOriginSetting.getDay());
        detail[3] = VpBleByteUtil.loUint16((short) readOriginSetting.getPosition());
        detail[4] = VpBleByteUtil.hiUint16((short) readOriginSetting.getPosition());
        VpBleByteUtil.byte2HexForShow(detail);
        super.send(detail, bluetoothClient, macAddress, writeResponse);
    }

    /**
     * Packets shorter than 20 bytes are ignored; bytes 3–4 give sum, bytes 5–6 give cursor and
     * byte 2 gives the day.
     */
    @Override
    public final void handler(byte[] value) {
        if (value.length < 20)
            return;
        dataList.add(value);

        int sum = VpBleByteUtil.twoByteToUnsignedInt(value[4], value[3]);
        int cursor = VpBleByteUtil.twoByteToUnsignedInt(value[6], value[5]);
        byte day = value[2];

        float progressTotal = 1.0f;
        float progress = 0;
        float stepProgress = 0;

        if (!readOneDay) {
            // Each day takes an equal share of the bar: with watchDay 3, day 1, cursor 50 and sum
            // 100, progress is 0.333 + 0.167 = 0.5.
            stepProgress = 1.f / watchDay;

            // A zero sum or zero cursor counts the day's whole share as done.
            if (sum == 0 || cursor == 0) {
                progress = stepProgress;
            } else {
                progress = cursor / (float) sum * stepProgress;
            }
            progress = stepProgress * day + progress;
            listener.onReadOriginProgressDetail(day, "", sum, cursor);
            listener.onReadOriginProgress(progress);
        } else {
            if (sum == 0 || cursor == 0) {
                progress = progressTotal;
            } else {
                progress = cursor / (float) sum;
            }
            listener.onReadOriginProgressDetail(day, "", sum, cursor);
            listener.onReadOriginProgress(progress);
        }

        // The day ends when cursor's bytes equal sum's bytes.
        boolean last = value[3] == value[5] && value[4] == value[6];

        if (last) {
            int[] data = VpBleByteUtil.byte2HexToIntArr(value);
            this.onBatchComplete(data[2]);
            return;
        }

        // An all-zero sum or cursor also ends the day at once.
        if ((value[3] == value[4] && value[3] == 0)
                || (value[5] == value[6] && value[5] == 0)) {
            int[] data = VpBleByteUtil.byte2HexToIntArr(value);
            this.onBatchComplete(data[2]);
        }
    }


}
