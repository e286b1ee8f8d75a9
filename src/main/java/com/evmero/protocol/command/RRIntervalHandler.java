/*
 * Reads RR interval records from the device one block at a time and groups them by day.
 * requestRRInterval remembers the connection, clears the chosen day's list and sends a 20-byte
 * request. Replies come through handleData into handler: a packet with id 0 creates a block
 * holding its time and sample count, and later packets for that block append samples. The fields
 * dayState, lastIndex, totalBlock and startBlock are shared across packets, so the packets of one
 * block must arrive in order with the header first.
 */
package com.evmero.protocol.command;

import android.util.SparseArray;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IRRIntervalProgressListener;
import com.evmero.protocol.model.DayState;
import com.evmero.protocol.model.datas.RRIntervalData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RRIntervalHandler extends BaseCommand {
    private static int retryCount = 3;
    BluetoothClient client;
    String macAddress;
    BleWriteResponse writeResponse;
    private IRRIntervalProgressListener progressListener;
    private boolean isReading = false;
    /**
     * Day of the current transfer: set by requestRRInterval, overwritten by byte 7 of each header
     * packet, and used to find the block for continuation packets.
     */
    int dayState = -1;
    /**
     * Block the request started from; progress is measured from here.
     */
    private int startBlock;
    /**
     * Total block count from the latest reply; it stays 1 until a reply arrives.
     */
    int totalBlock = 1;
    /**
     * Last sample index written in the current block; continuation packets resume at lastIndex +
     * 1.
     */
    int lastIndex = 0;
    private List<RRIntervalData> rrIntervalList = new ArrayList<RRIntervalData>();
    /**
     * Block lists keyed by DayState value; each list collects the blocks read for that day.
     */
    private SparseArray<List<RRIntervalData>> dayDataMap = new SparseArray();
    int[] allDataNum = new int[] {1, 2, 4, 4, 4, 6};
    int[] whatDay = new int[] {0, 0, 0, 0, 0, 0, 1};

    /**
     * Only today, yesterday and the day before get lists here, and requestRRInterval, findBlock
     * and handler call get with no null check, so any other day value fails at that point.
     */
    public RRIntervalHandler() {
        this.dayDataMap.put(DayState.TODAY.getState(), new ArrayList());
        this.dayDataMap.put(DayState.YESTERDAY.getState(), new ArrayList());
        this.dayDataMap.put(DayState.BEFORE_YESTERDAY.getState(), new ArrayList());
    }

    /**
     * Copies hexData from index begin onward into the block's samples, starting at position start
     * and dropping values past the array's end. With a 20-entry hexData, a header (start 0, begin
     * 16) writes samples 0 to 3 and leaves lastIndex at 3; the next packet (start 4, begin 7)
     * writes samples 4 to 16.
     */
    private RRIntervalData fillData(RRIntervalData mRRIntervalData, int start, int begin, int[] hexData) {
        int dataLength = hexData.length;
        int[] dataSrc = mRRIntervalData.getData();
        int dataDstLength = dataSrc.length;

        for (int i = begin; i < dataLength; ++i) {
            int index = start + i - begin;
            if (index < dataDstLength) {
                dataSrc[index] = hexData[i];
                this.lastIndex = index;
            }
        }

        mRRIntervalData.setData(dataSrc);
        return mRRIntervalData;
    }

    /**
     * Linear search of that day's list by block number; it returns null when the block's header
     * never arrived.
     */
    private RRIntervalData findBlock(int dayState, int currentBlock) {
        DayState dy = DayState.getDayState(dayState);
        Iterator iterator = this.dayDataMap.get(dy.getState()).iterator();

        while (iterator.hasNext()) {
            RRIntervalData mRRIntervalData = (RRIntervalData) iterator.next();
            if (mRRIntervalData.getBlockNumber() == currentBlock) {
                return mRRIntervalData;
            }
        }

        return null;
    }

    /**
     * The day's list is cleared, not replaced, so any list handed earlier to
     * onReadRRIntervalComplete for that day is emptied too, since the same list object is passed
     * out.
     */
    public final void requestRRInterval(BluetoothClient client, String macAddress, BleWriteResponse writeResponse,
                                        DayState state, int currentBlock) {
        this.client = client;
        this.macAddress = macAddress;
        this.startBlock = currentBlock;
        this.dayState = state.getState();
        this.writeResponse = writeResponse;
        this.lastIndex = 0;
        this.dayDataMap.get(state.getState()).clear();
        int stateValue = state.getState();
        byte[] cmd = new byte[20];
        // Request layout: first byte 112, the day value in byte 1, and the block number in bytes 2
        // and 3 from loUint16 and hiUint16; the remaining 16 bytes stay zero.
        cmd[0] = 112;
        cmd[1] = VpBleByteUtil.loUint16((short) stateValue);
        cmd[2] = VpBleByteUtil.loUint16((short) currentBlock);
        cmd[3] = VpBleByteUtil.hiUint16((short) currentBlock);
        send(cmd, client, macAddress, writeResponse);
    }

    @Override
    public final void handleData(byte[] data, IListener listener) {
        this.progressListener = (IRRIntervalProgressListener) listener;
        this.handler(data);
    }

    @Override
    public final void handler(byte[] data) {
        super.handler(data);
        // Replies under 20 bytes, and those for block 0, are dropped without notifying anyone.
        if (data.length < 20) {
            return;
        }
        // The block number is in bytes 1 and 2 and the total in bytes 3 and 4, each passed to
        // twoByteToUnsignedInt with the later byte first.
        int currentBlock = VpBleByteUtil.twoByteToUnsignedInt(data[2], data[1]);
        if (currentBlock == 0) {
            return;
        }
        this.totalBlock = VpBleByteUtil.twoByteToUnsignedInt(data[4], data[3]);
        // Byte 5 is this packet's position within the block and byte 6 the position of the block's
        // last packet; both are read as signed bytes.
        int dataId = data[5];
        int dataTotal = data[6];

        int[] hexData;
        hexData = VpBleByteUtil.byte2HexToIntArr(data);
        // Header packet: the day value is at byte 7, the year offset from 2000 at byte 8 (24 gives
        // 2024), month to second at bytes 9 to 13, the sample count at bytes 14 and 15, and the
        // first samples from byte 16.
        if (dataId == 0) {
            int dateState = hexData[7];
            this.dayState = dateState;
            int year = hexData[8] + 2000;
            int month = hexData[9];
            int day = hexData[10];
            int hour = hexData[11];
            int minute = hexData[12];
            int second = hexData[13];
            int sampleCount = VpBleByteUtil.twoByteToUnsignedInt(data[15], data[14]);
            RRIntervalData mRRIntervalData = new RRIntervalData();
            mRRIntervalData.setBlockNumber(currentBlock);
            TimeData time = new TimeData();
            time.setYear(year);
            time.setMonth(month);
            time.setDay(day);
            time.setHour(hour);
            time.setMinute(minute);
            time.setSecond(second);
            mRRIntervalData.setDate(time);
            mRRIntervalData.setDayState(dateState);
            mRRIntervalData.setTotalBlock(this.totalBlock);
            mRRIntervalData.setData(new int[sampleCount]);
            this.lastIndex = 0;
            this.fillData(mRRIntervalData, 0, 16, hexData);
            DayState dy = DayState.getDayState(dateState);
            this.dayDataMap.get(dy.getState()).add(mRRIntervalData);
        } else {
            // Continuation packets for a block whose header was missed are dropped, because
            // findBlock returns null.
            RRIntervalData mRRIntervalData = this.findBlock(this.dayState, currentBlock);
            if (mRRIntervalData != null) {
                this.fillData(mRRIntervalData, this.lastIndex + 1, 7, hexData);
            }
        }

        // After a block's last packet, progress is reported as a fraction: with start 1, total 11
        // and current 6 it is 5/10 = 0.5, and it is 0 when total equals start. A block whose byte
        // 6 is 0 reports right after its header.
        if (dataId == dataTotal) {
            RRIntervalData mRRIntervalData = this.findBlock(this.dayState, currentBlock);
            if (mRRIntervalData != null) {
                mRRIntervalData.toString();
                if (this.progressListener != null) {
                    float percent = (float) this.totalBlock  - (float) this.startBlock == 0.0F ? 0.0F : (float) (currentBlock - this.startBlock) / ((float) this.totalBlock  - (float) this.startBlock);
                    this.progressListener.onReadRRIntervalProgressChanged(percent, mRRIntervalData);
                }
            }

            // The final block also triggers completion with the whole list for the current day.
            // handler sends no request itself, so later blocks are requested by the caller.
            if (currentBlock == this.totalBlock) {
                if (this.progressListener != null) {
                    this.progressListener.onReadRRIntervalComplete(DayState.getDayState(dayState), this.dayDataMap.get(this.dayState));
                }
            }

        }
    }

}
