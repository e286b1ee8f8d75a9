/*
 * Reads stored sport-mode records pack by pack. readSportModelOrigin takes the pack count from
 * stored settings and calls requestNextPack. requestNextPack advances currentIndex, clears the
 * buffer and sends a request carrying the index, or reports completion once the index reaches the
 * count. Every reply is buffered by handleWithListener and passed to handler, which reports
 * progress and calls readAllData when the reply's current-pack field equals its total. readAllData
 * builds a head record from the first three buffered replies, builds item records from the rest,
 * reports both and requests the next pack; a missing or unparseable head skips straight to the
 * next pack.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISportModelOriginListener;
import com.evmero.protocol.model.datas.SportModelOriginHeadData;
import com.evmero.protocol.model.datas.SportModelOriginItemData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.SportUtil;
import com.evmero.protocol.util.VpBleByteUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 运动模式原始数据读取
 */
public final class SportModelOriginReader extends BaseCommand {

    /**
     * Holds the replies for the pack being read; it is cleared each time the next pack is
     * requested.
     */
    private List<byte[]> listBytes = new ArrayList<byte[]>();
    /**
     * Starts at -1 so that the first requestNextPack asks for index 0.
     */
    int currentIndex = -1;

    String address;
    int totalPacks = -1;
    BluetoothClient client;
    BleWriteResponse writeResponse;

    ISportModelOriginListener listener;
    private float progress = 0;

    /**
     * 计算两个时间相差的秒数, 正的绝对秒数
     */
    private static int secondsBetween(TimeData start, TimeData end) {
        long second = 0;
        try {
            Date startDate = toDate(start);
            Date endDate = toDate(end);
            long startTime = startDate.getTime();
            long endTime = endDate.getTime();

            long diff = startTime - endTime;
            second = (diff / (1000));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) Math.abs(second);
    }

    private static Date toDate(TimeData start) throws ParseException {
        // The pattern must match the text from getDateAndClockForSleepSecond, or parse throws and
        // secondsBetween returns 0.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.parse(start.getDateAndClockForSleepSecond());
    }

    /**
     * Expects the 42 bytes assembled by readAllData. Bytes 1 to 7 hold the start year, month, day
     * and clock; bytes 8 to 14 the end time; bytes 15 to 18 the pack index; and 19 to 22, 23 to 26
     * and 27 to 30 the speed, height and calories. Bytes 31 to 32 hold the average rate, 33 a
     * reserved byte, 34 to 35 the counts, 36 to 37 the segment count, and 38 the crc. Multibyte
     * fields put their least significant byte first.
     */
    private static SportModelOriginHeadData parseHeadData(byte[] headData) {
        try {
            VpBleByteUtil.byte2HexForShow(headData);
            String[] hexString = VpBleByteUtil
                    .byte2HexToStrArr(headData);
            int[] hexInt = VpBleByteUtil.byte2HexToIntArr(headData);

            // 16进制转10进制
            String startYearStr = hexString[2] + hexString[1];
            String endYearStr = hexString[9] + hexString[8];
            String indexOfPackStr = hexString[18] + hexString[17] + hexString[16]
                    + hexString[15];
            String averSpeedStr = hexString[22] + hexString[21]
                    + hexString[20] + hexString[19];
            String averHeightStr = hexString[26] + hexString[25]
                    + hexString[24] + hexString[23];
            String allCaloriesStr = hexString[30] + hexString[29]
                    + hexString[28] + hexString[27];
            String averPReateStr = hexString[32] + hexString[31];
            String allCountStr = hexString[35] + hexString[34];
            String countSegmentStr = hexString[37] + hexString[36];

            // 10进制
            int indexOfPack = Integer.valueOf(indexOfPackStr, 16);
            int allCounts = Integer.valueOf(allCountStr, 16);
            int averSpeed = Integer.valueOf(averSpeedStr, 16);
            int averHeight = Integer.valueOf(averHeightStr, 16);
            int allCalories = Integer.valueOf(allCaloriesStr, 16);
            int averPReate = Integer.valueOf(averPReateStr, 16);
            int countSegment = Integer.valueOf(countSegmentStr, 16);
            int resver1 = hexInt[33];

            int crc = hexInt[38];

            int year1 = Integer.valueOf(startYearStr, 16);
            int month1 = hexInt[3];
            int day1 = hexInt[4];
            int hour1 = hexInt[5];
            int minute1 = hexInt[6];
            int second1 = hexInt[7];

            int year2 = Integer.valueOf(endYearStr, 16);
            int month2 = hexInt[10];
            int day2 = hexInt[11];
            int hour2 = hexInt[12];
            int minute2 = hexInt[13];
            int second2 = hexInt[14];

            double pSpeed = 0;
            double pHeight = 0;
            // Speed and height are divided by 1000 and passed with 2 and 1 respectively to
            // getPositionDouble.
            pSpeed = SportUtil.getPositionDouble((double) averSpeed / 1000, 2);
            pHeight = SportUtil
                    .getPositionDouble((double) averHeight / 1000, 1);

            TimeData startTime = new TimeData(year1, month1, day1, hour1,
                    minute1, second1);
            TimeData endTime = new TimeData(year2, month2, day2, hour2,
                    minute2, second2);
            // The duration is the absolute number of seconds between the start and end times.
            int sec = secondsBetween(endTime, startTime);

            int calPer = 0;
            if (pSpeed != 0) {
                // Example: 1800 seconds, 300 counts and a speed of 2.5 give (1800 - 300) / 2.5 =
                // 600. A zero speed leaves the value at 0.
                calPer = (int) ((sec - allCounts) / pSpeed);
            }

            // Longitude and latitude are always passed as 0.
            int lon = 0;
            int lat = 0;
            SportModelOriginHeadData sportModelOriginHeadData = new SportModelOriginHeadData(
                    startTime.getDateForDb(), startTime, endTime, indexOfPack, sec,
                    allCalories, pSpeed, pHeight, averPReate, resver1,
                    allCounts, countSegment, calPer, lon, lat, crc);
            return sportModelOriginHeadData;
        } catch (Exception e) {
        }
        return null;
    }

    private void readAllData() {
        // Without three replies there is no head to build, so this pack is abandoned.
        if (listBytes.size() < 3) {
            requestNextPack();
            return;
        }
        // 解析 0~2包为头部数据
        byte[] headBytes = new byte[3 * 14];
        for (int i = 0; i < 3; i++) {
            byte[] value = listBytes.get(i);
            System.arraycopy(value, 6, headBytes, i * 14, 14);
        }

        SportModelOriginHeadData head = parseHeadData(headBytes);
        List<SportModelOriginItemData> items = null;
        if (head == null) {
            requestNextPack();
            return;
        }
        head.toString();
        // A head whose start or stop time is not a valid date drops the whole pack, items
        // included.
        if (!DateUtil.isValidDate(head
                .getStartTime().getDateAndClockForSleepSecond())) {
            requestNextPack();
            return;
        }
        if (!DateUtil
                .isValidDate(head.getStopTime()
                        .getDateAndClockForSleepSecond())) {
            requestNextPack();
            return;
        }

        // 3包后为数据，直接解析
        int allAvl = 0;
        int sum = 0;
        int oxs = 0;
        items = new ArrayList<SportModelOriginItemData>();
        // Each reply from index 3 on is one item, dated with the head's start time and carrying
        // the head's crc.
        for (int i = 3; i < listBytes.size(); i++) {
            byte[] value = listBytes.get(i);
            TimeData startTime = head.getStartTime();
            int crc = head.getCrc();

            String[] data = VpBleByteUtil.byte2HexToStrArr(value);
            int[] dataInt = VpBleByteUtil.byte2HexToIntArr(value);

            // 解析心率序列
            int rate = dataInt[6];
            int vertical0 = dataInt[15];

            String timeStr = data[2] + data[1];
            String utcStr = data[4] + data[3];
            String spo2hStr = data[8] + data[7];
            String rateStr = data[10] + data[9];
            String speedStr = data[12] + data[11];
            String heightStr = data[14] + data[13];

            // The two 16-bit time fields are stored minus 3.
            int time_d = Integer.valueOf(timeStr, 16) - 3;
            int utc_d = Integer.valueOf(utcStr, 16) - 3;
            int spo2h_d = Integer.valueOf(spo2hStr, 16);
            int rate_d = Integer.valueOf(rateStr, 16);
            int speed_d = Integer.valueOf(speedStr, 16);
            int height_d = Integer.valueOf(heightStr, 16);
            SportModelOriginItemData item = new SportModelOriginItemData(
                    startTime.getDateForDb(), startTime, time_d, utc_d, rate, rate_d,
                    spo2h_d, height_d, speed_d, vertical0, crc);

            // Only rates from 30 to 200 count toward the average. Every rate of 120 or below,
            // including rates under 30, counts toward oxs. Example: rates 80, 150 and 20 give an
            // average of 230 / 2 = 115 (integer division) and oxs 2, which becomes 120.
            if (item.getRate() >= 30 && item.getRate() <= 200) {
                allAvl = allAvl + 1;
                sum = sum + item.getRate();
            }
            if (item.getRate() <= 120) {
                oxs = oxs + 1;
            }
            items.add(item);
            item.toString();
        }
        if (allAvl != 0) {
            head.setAverRate(sum / allAvl);
        }
        // Each item counted in oxs contributes 60 to the head's value.
        head.setOxsporttimes(oxs * 60);
        // 返回数据
        listener.onHeadChangeListListener(head);
        listener.onItemChangeListListener(items);

        // The next pack is requested only after both listener calls return.
        this.requestNextPack();

    }

    private void requestNextPack() {
        currentIndex++;

        // Completion is reported once every index below totalPacks has been requested; a count of
        // 0 completes at once.
        if (currentIndex >= totalPacks) {
            listener.onReadOriginComplete();
            return;
        }
        if (listBytes.isEmpty() == false) {
            listBytes.clear();
        }
        // Only the low byte of the index is sent.
        byte index = VpBleByteUtil.loUint16((short) currentIndex);

        byte[] cmdBytes = new byte[]{(byte) 0xd4, index, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

        super.send(cmdBytes, client, address, writeResponse);
    }

    /**
     * 开始读取原始数据
     */
    @Override
    public final void readSportModelOrigin(final BluetoothClient mClient,
                                           final String mAddress, final BleWriteResponse writeRsp) {

        // The pack count comes from stored settings, so it must have been saved before the read
        // starts.
        totalPacks = VpSpGetUtil.getVpSpVariInstance(mContext)
                .getSportModelDay();
        client = mClient;
        address = mAddress;
        currentIndex = -1;
        writeResponse = writeRsp;
        progress = 0;
        requestNextPack();
    }

    @Override
    public final void handleWithListener(final byte[] value,
                                         final IListener listener) {
        this.listener = (ISportModelOriginListener) listener;
        // With a null listener the reply is neither buffered nor handled.
        if (this.listener != null) {
            listBytes.add(value);
            handler(value);
        }
    }

    @Override
    public final void handler(byte[] value) {
        super.handler(value);
        byte currentLow = value[1];
        byte currentHigh = value[2];
        byte allLow = value[3];
        byte allHigh = value[4];

        String[] bytestr = VpBleByteUtil.byte2HexToStrArr(value);
        String currentPackNumberStr = bytestr[2] + bytestr[1];
        String allPackNumberStr = bytestr[4] + bytestr[3];
        int currentPackNumber = Integer.valueOf(currentPackNumberStr, 16);
        int allPackNumner = Integer.valueOf(allPackNumberStr, 16);


        // Each pack index gets an equal share of progress. Example: totalPacks 4, currentIndex 1
        // and reply 3 of 6 give 0.25 × 0.5 + 0.25 = 0.375.
        float dayProgress = 1.0f / totalPacks;
        // 历史数据

        if (allPackNumner != 0 && currentPackNumber != 0) {
            progress = dayProgress * ((float) currentPackNumber / allPackNumner)
                    + dayProgress * currentIndex;
        } else {
            progress = dayProgress + dayProgress * currentIndex;
        }


        if (progress != 1) {
            listener.onReadOriginProgress(progress);
        }

        // The raw bytes are compared, so both the low and the high byte must match before the
        // buffered replies are parsed.
        if (currentLow == allLow) {
            if (currentHigh == allHigh) {
                readAllData();
            }
        }

    }
}
