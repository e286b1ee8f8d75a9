/*
 * Turns device packets into ECG results for a listener set through setListener. dispatchEcgData
 * decodes sample packets that start with 0x88 into an int array, and handler decodes event packets
 * into a pack type and a timestamp. With no listener set, both paths drop the data.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.data.IECGAutoReportListener;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.util.ByteIntConverter;
import com.evmero.protocol.util.HexUtil;
import com.evmero.protocol.util.VpBleByteUtil;

public final class EcgAutoReportParser extends BaseCommand {
    private IECGAutoReportListener ecgAutoListener;

    private static int[] parseEcgData(byte[] data) {
        // Byte 0 is the header, and each sample takes three bytes starting at index 1. A 20-byte
        // packet gives (20 - 5) / 3 = 5 samples, from bytes 1 to 15.
        int dataSize = (data.length - 5) / 3;
        int[] ecgData = new int[dataSize];
        String[] hexArr = VpBleByteUtil.byte2HexToStrArr(data);
        for (int i = 0; i < dataSize; i++) {
            // The three hex strings are joined and parsed as one base-16 number, so bytes 12 34 56
            // give 0x123456.
            String dataStr =
                    hexArr[3 * i + 1] + hexArr[3 * i + 2] + hexArr[3 * i + 3];
            // Both marker patterns, 020202 and FFFFFF, become Integer.MAX_VALUE instead of a
            // converted sample.
            if (dataStr.equals("020202")) {
                ecgData[i] = 0x7FFFFFFF;
            } else {
                int dataInt = Integer.valueOf(dataStr, 16);
                if (dataInt == 0xFFFFFF) {
                    ecgData[i] = 0x7FFFFFFF;
                } else {
                    ecgData[i] = ByteIntConverter.convertEcgValue(dataInt);
                }
            }
        }
        return ecgData;
    }

    public final void setListener(IECGAutoReportListener listener) {
        ecgAutoListener = listener;
    }

    public final void dispatchEcgData(byte[] dataByte) {
        HexUtil.byte2Hex(dataByte);
        if (dataByte[0] == (byte) 0x88) {
            if (ecgAutoListener != null) {
                ecgAutoListener.onECGDataReport(parseEcgData(dataByte));
            }
        }
    }

    @Override
    public final void handler(byte[] data) {
        super.handler(data);
        if (data.length < 20) return;
        if (ecgAutoListener != null) {
            int[] resultInt = VpBleByteUtil.byte2HexToIntArr(data);
            // Bytes 2 to 8 hold the pack type, year, month, day, hour, minute and second. The year
            // goes to TimeData exactly as read.
            int mPackType = resultInt[2];
            int mYear = resultInt[3];
            int mMonth = resultInt[4];
            int mDay = resultInt[5];
            int mHour = resultInt[6];
            int mMinute = resultInt[7];
            int mSecond = resultInt[8];
            TimeData event = new TimeData(mYear, mMonth, mDay, mHour, mMinute, mSecond);
            ecgAutoListener.onECGAutoReport(mPackType, event);
        }
    }

}
