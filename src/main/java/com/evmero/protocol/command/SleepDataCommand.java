/*
 * Downloads sleep data one day at a time. readSleepData sends a two-byte request for a day.
 * handleSleepData buffers each 20-byte package and reports progress, and when the package index
 * reaches endPackageIndex it hands the buffered packages to a summary or detail parser. After a
 * day is parsed it requests the next day itself, until watchDataDay days are read or readOneDay is
 * set. The client, address and write response from the first call are reused for all later
 * requests.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.command.sleep.parser.SleepDetailPackageParser;
import com.evmero.protocol.command.sleep.parser.SleepPackageParser;
import com.evmero.protocol.listener.data.ISleepDataListener;
import com.evmero.protocol.model.settings.ReadSleepSetting;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.ArrayList;
import java.util.List;

public final class SleepDataCommand extends BaseCommand {
    BluetoothClient client;
    String address;
    boolean detailMode;
    private int allPackage;
    // package index that marks the last package of a day
    private byte endPackageIndex = 0;
    private float progress;

    List<byte[]> packages = new ArrayList<>();
    boolean readOneDay = false;
    ISleepDataListener sleepDataListener;
    /**
     * Static, so the day count is shared by every instance and overwritten by each readSleepData
     * call.
     */
    private static int watchDataDay = 3;
    BleWriteResponse writeResponse;

    public SleepDataCommand() {
        this.detailMode = false;
    }

    private void clearBuffer() {
        this.allPackage = 0;
        if (!this.packages.isEmpty()) {
            this.packages.clear();
        }
    }

    public final void readSleepData(BluetoothClient client, String address, BleWriteResponse writeResponse, ReadSleepSetting readSleepSetting) {
        clearBuffer();
        this.client = client;
        this.address = address;
        this.progress = 0.0f;
        this.writeResponse = writeResponse;
        this.readOneDay = readSleepSetting.isReadOneDay();
        watchDataDay = readSleepSetting.getWatchDataDay();
        // Request is just the header byte followed by the day index narrowed through loUint16.
        byte[] cmds = new byte[]{-32, VpBleByteUtil.loUint16((short) readSleepSetting.getDayInt())};
        send(cmds, client, address, writeResponse);
    }

    public final void handleSleepData(byte[] value, ISleepDataListener sleepDataListener) {
        this.sleepDataListener = sleepDataListener;
        if (value.length < 20) {
            return;
        }
        int[] valueInts = VpBleByteUtil.byte2HexToIntArr(value);
        int currentPackageIndex = valueInts[1];
        int day = valueInts[3];
        // The first package of a day sets allPackage to its own index, so indexes count down
        // towards endPackageIndex 0 and each later package measures progress against that first
        // one.
        if (this.allPackage == 0) {
            this.allPackage = currentPackageIndex;
        }
        float tempAllProgress = 0.0f;
        float p = currentPackageIndex;
        if (this.readOneDay) {
            if (this.allPackage == 0) {
                tempAllProgress = 1.0f;
            } else {
                tempAllProgress = (1.0f - (p / this.allPackage));
            }

        } else {
            // each day takes an equal share of the overall progress
            float tempOneProgress;
            if (this.allPackage == 0) {
                tempOneProgress = 1.0f / (float) watchDataDay;
            } else {
                tempOneProgress = (1.0f - p / this.allPackage) * (1.0f / (float) watchDataDay);
            }
            // Example with watchDataDay 3, day 1, first index 10 and current index 5: the day
            // share is (1 - 5/10) * 1/3 ≈ 0.167, plus 1/3 for the finished day 0, giving 0.5.
            tempAllProgress = (1.0f / ((float) watchDataDay)) * ((float) day) + tempOneProgress;
        }

        progress = tempAllProgress;
        this.sleepDataListener.onSleepProgressDetail(String.valueOf(day), currentPackageIndex);

        // Progress of exactly 1.0 is held back here and reported only on completion, together with
        // onReadSleepComplete.
        if (this.progress != 1.0f) {
            this.sleepDataListener.onSleepProgress(this.progress);
        }
        this.packages.add(value);
        if (currentPackageIndex == this.endPackageIndex) {
            (detailMode ? new SleepDetailPackageParser(this.sleepDataListener) : new SleepPackageParser(this.sleepDataListener)).parse(day, this.packages);

            int currentDay = day + 1;
            // With watchDataDay 3, finishing day 1 requests day 2, while finishing day 2 gives
            // currentDay 3, which exceeds 2 and ends the read.
            if (currentDay <= watchDataDay - 1 && !this.readOneDay) {
                clearBuffer();
                readSleepData(this.client, address, writeResponse, new ReadSleepSetting(currentDay, readOneDay, watchDataDay));
            } else {
                this.sleepDataListener.onSleepProgress(1.0f);
                this.sleepDataListener.onReadSleepComplete();
            }

        }
    }

    public final void setDetailMode(boolean isDetailMode) {
        this.detailMode = isDetailMode;
    }
}
