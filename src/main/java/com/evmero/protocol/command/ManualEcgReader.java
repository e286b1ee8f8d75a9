/*
 * Reads manually recorded ECG entries one index at a time, using the same request and reply cycle
 * as the automatic reader, plus a flag-3 reply that skips an entry. A finished entry's packets are
 * joined and parsed by tag: 0xB1 time, 0xB3 averages, 0xB4 frequencies and power, 0xB7 sample
 * width, and any number of 0xB2 blocks. Each 0xB2 block holds 0xB5 raw samples and 0xB6 readings
 * for that block. parseResult merges the blocks into per-block arrays and one continuous sample
 * array. Results build up in one list, which goes to the listener after the last index.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.data.IECGReadDataListener;
import com.evmero.protocol.model.datas.EcgDetectResult;
import com.evmero.protocol.model.datas.EcgSingleData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.enums.EECGResultType;
import com.evmero.protocol.util.ByteIntConverter;
import com.evmero.protocol.util.VpBleByteUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ManualEcgReader extends BaseCommand {
    private static final String TAG = "ManualEcgReader";
    IECGReadDataListener dataListener;
    BluetoothClient bluetoothClient;
    String macAddress;
    BleWriteResponse writeResponse;
    /**
     * Record indexes to fetch, in array order; indexCount is its length and currentIndex the index
     * being read.
     */
    int[] readIndexes;

    /**
     * Reply packets of the entry in progress; a start packet (flag 0) resets it.
     */
    List<byte[]> packetBuffer = new ArrayList<>();
    List<EcgDetectResult> results = new ArrayList<>();
    int indexCount = 0;
    int currentIndex = 0;

    boolean checkDisease = false;

    /**
     * Reads an unsigned one-byte length and returns a copy of that many following bytes, leaving
     * the buffer past them; a length byte of 0x08 yields the next 8 bytes. Positions index into
     * data, so the buffer must wrap data from offset 0.
     */
    private static byte[] readLengthPrefixed(ByteBuffer buffer, byte[] data) {
        // The length byte is unsigned, 0 to 255.
        int len = buffer.get() & 0xFF;
        int start = buffer.position();
        ((Buffer) buffer).position(start + len);
        return copyRange(data, len, start);
    }


    /**
     * Like readLengthPrefixed, but the caller supplies the length; it is used where the length
     * field is two bytes wide.
     */
    private static byte[] readSegment(ByteBuffer buffer, byte[] data, int len) {
        int start = buffer.position();
        ((Buffer) buffer).position(start + len);
        return copyRange(data, len, start);
    }

    /**
     * Joins bytes 5 onward of each packet, so packets of any length fit; a packet of 5 bytes or
     * fewer adds nothing. Two 20-byte packets give 30 payload bytes.
     */
    private static byte[] concatPayload(List<byte[]> packets) {
        if (packets.isEmpty()) {
            return new byte[0];
        }

        ArrayList<Byte> combined = new ArrayList<>();
        for (int i = 0; i < packets.size(); i++) {
            byte[] packet = packets.get(i);
            if (packet.length > 5) {
                for (int k = 5; k < packet.length; k++) {
                    combined.add(packet[k]);
                }
            }
        }
        byte[] res = new byte[combined.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = combined.get(i);
        }
        return res;
    }

    /**
     * Copies len bytes of source starting at offset into a new array; the length argument comes
     * before the offset.
     */
    private static byte[] copyRange(byte[] source, int len, int offset) {
        byte[] subset = new byte[len];
        System.arraycopy(source, offset, subset, 0, len);
        return subset;
    }

    /**
     * Requests one manual record: 0x97, then type 0x02, then the index little-endian in bytes 2-3;
     * the rest of the 20 bytes stays zero.
     */
    private void sendRequest(int index) {
        byte[] command = new byte[20];
        command[0] = (byte) 0x97;
        command[1] = (byte) 0x02;
        command[2] = VpBleByteUtil.loUint16((short) index);
        command[3] = VpBleByteUtil.hiUint16((short) index);
        VpBleByteUtil.byte2HexForShow(command);
        super.send(command, bluetoothClient, macAddress, writeResponse);
    }

    /**
     * Success is set before parsing; if parsing throws, handler drops the whole result instead.
     */
    private EcgDetectResult parseResult(byte[] data) {
        EcgDetectResult result = new EcgDetectResult();
        //数据类型
        result.setSuccess(true);
        result.setType(EECGResultType.DATA_FORM_HANDLER);
        int dataLen = data.length;
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        List<EcgSingleData> ecgSingleDatas = new ArrayList<>();
        // Sample width defaults to 1, which is the only width whose samples are decoded.
        int originSignWidth = 1;
        int power = 20;

        // Tags are read in sequence; an unknown tag consumes only its own byte, so the next byte
        // is read as a tag.
        while (buffer.position() < dataLen) {
            byte id = buffer.get();
            switch (id) {
                // 时间
                case (byte) 0xB1:
                    byte[] timeBytes = readLengthPrefixed(buffer, data);
                    // Time needs seven bytes: the year in bytes 0-1 little-endian, then month,
                    // day, hour, minute and second. An eighth byte is the duration, read unsigned
                    // so that 200 stays 200.
                    if (timeBytes.length >= 7) {
                        int[] timeInts = VpBleByteUtil.byte2HexToIntArr(timeBytes);
                        TimeData ecgTimeInfoBean = new TimeData();
                        ecgTimeInfoBean.setYear((int) VpBleByteUtil.twoByteToUnsignedInt(timeBytes[1], timeBytes[0]));
                        ecgTimeInfoBean.setMonth(timeInts[2]);
                        ecgTimeInfoBean.setDay(timeInts[3]);
                        ecgTimeInfoBean.setHour(timeInts[4]);
                        ecgTimeInfoBean.setMinute(timeInts[5]);
                        ecgTimeInfoBean.setSecond(timeInts[6]);
                        result.setTimeBean(ecgTimeInfoBean);
                    }
                    if (timeBytes.length >= 8) {
                        result.setDuration(timeBytes[7] & 0xff);
                    }

                    break;
                case (byte) 0xB2:
                    // Each 0xB2 block is decoded with the width known at that moment, so a 0xB7
                    // tag affects only the blocks that follow it.
                    byte[] detectDatas = readLengthPrefixed(buffer, data);
                    if (detectDatas != null) {
                        EcgSingleData aSingleData = parseSingleData(detectDatas, originSignWidth);
                        ecgSingleDatas.add(aSingleData);
                    }
                    break;

                case (byte) 0xB3:
                    byte[] resultDatas = readLengthPrefixed(buffer, data);
                    // Needs at least 14 bytes: lead sign at 0, eight ratio values at 1-8, heart
                    // rate, respiration and HRV at 9-11, and QT at 12-13. A shorter segment leaves
                    // all of these unset.
                    if (resultDatas != null && resultDatas.length >= 14) {
                        int[] avgData = VpBleByteUtil.byte2HexToIntArr(resultDatas);

                        int tmpIndex = 0;
                        // 导联信号
                        result.setLeadSign(avgData[tmpIndex++]);
                        int[] ecgRatio = new int[8];
                        ecgRatio[0] = avgData[tmpIndex++];
                        ecgRatio[1] = avgData[tmpIndex++];
                        ecgRatio[2] = avgData[tmpIndex++];
                        ecgRatio[3] = avgData[tmpIndex++];
                        ecgRatio[4] = avgData[tmpIndex++];
                        ecgRatio[5] = avgData[tmpIndex++];
                        ecgRatio[6] = avgData[tmpIndex++];
                        ecgRatio[7] = avgData[tmpIndex++];
                        result.setResult8(ecgRatio);
                        if (checkDisease) {
                            result.setDiseaseResult(new SupportCodeDecoder().extractCodes(ecgRatio));
                        }
                        result.setAveHeart(avgData[tmpIndex++]);
                        // 呼吸率
                        result.setAveResRate(avgData[tmpIndex++]);
                        // HRV
                        result.setAveHrv(avgData[tmpIndex++]);

                        // 平均QT，两字节小端
                        String[] hexArr = VpBleByteUtil.byte2HexToStrArr(resultDatas);
                        // The high byte's hex digits come first: bytes 0x90, 0x01 give "0190" =
                        // 400.
                        int hrvAverQt = Integer.valueOf(hexArr[12 + 1] + hexArr[12], 16);
                        result.setAveQT(hrvAverQt);
                    }

                    break;
                case (byte) 0xB4:
                    // 频率
                    byte[] frequencyDatas = readLengthPrefixed(buffer, data);
                    // Bytes 0-1 are the sampling frequency and bytes 2-3 the drawing frequency, so
                    // 0xFA 0x00 in the first pair gives 250.
                    if (frequencyDatas.length >= 4) {
                        // 频率与绘图频率，各两字节小端
                        String[] hexArr2 = VpBleByteUtil.byte2HexToStrArr(frequencyDatas);
                        int fre = Integer.valueOf(hexArr2[1] + hexArr2[0], 16);
                        int shiboFere = Integer.valueOf(hexArr2[3] + hexArr2[2], 16);
                        result.setFrequency(fre);
                        result.setDrawfrequency(shiboFere);
                    }
                    if (frequencyDatas.length >= 5) {
                        power = frequencyDatas[4] & 0xFF;
                    }
                    break;
                case (byte) 0xB7:
                    // 原始信号格式
                    byte[] originSignDatas = readLengthPrefixed(buffer, data);
                    // An empty 0xB7 segment keeps the current width.
                    if (originSignDatas != null && originSignDatas.length > 0) {
                        originSignWidth = originSignDatas[0] & 0xFF;
                    }


            }

        }
        // Merges the blocks. The four per-block arrays get one entry per 0xB2 block in arrival
        // order. The samples of all blocks are appended into one array, and a block whose samples
        // are null adds none.
        List<Integer> singleOrigins = new ArrayList<>();
        int dataSize = ecgSingleDatas.size();
        int[] detectHeart = new int[dataSize];
        int[] detectBreath = new int[dataSize];
        int[] detectHrv = new int[dataSize];
        int[] detectQT = new int[dataSize];
        for (int index = 0; index < dataSize; index++) {
            EcgSingleData single = ecgSingleDatas.get(index);
            detectHeart[index] = single.getHeart();
            detectBreath[index] = single.getBreath();
            detectHrv[index] = single.getHrv();
            detectQT[index] = single.getQt();
            int[] orgData = single.getOrigin();
            if (orgData != null) {
                for (int t = 0; t < orgData.length; t++) {
                    singleOrigins.add(orgData[t]);
                }
            }
        }
        result.setDetectHeart(detectHeart);
        result.setDetectBreath(detectBreath);
        result.setDetectHrv(detectHrv);
        result.setDetectQT(detectQT);
        int originCount = singleOrigins.size();
        int[] originSignFinal = new int[originCount];
        int[] powers = new int[originCount];
        for (int index = 0; index < originCount; index++) {
            originSignFinal[index] = singleOrigins.get(index);
            // Every sample gets the same power value, which is 20 unless 0xB4 carries a
            // fifth byte.
            powers[index] = power;
        }
        result.setOriginSign(originSignFinal);
        result.setPowers(powers);
        return result;
    }

    /**
     * Reads the tags inside one 0xB2 block, 0xB5 samples and 0xB6 readings; any other byte is
     * passed over on its own.
     */
    private static EcgSingleData parseSingleData(byte[] data, int originSignWidth) {
        EcgSingleData singleData = new EcgSingleData();

        int dataLen = data.length;
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.position() < dataLen) {
            byte id = buffer.get();
            switch (id) {
                case (byte) 0xB5:
                    // 原始信号，长度为两字节小端
                    byte lenLow = buffer.get();
                    // The high length byte is read as a call argument before readSegment records
                    // the start position, so the segment begins right after both length bytes.
                    byte[] orgDatas = readSegment(buffer, data, VpBleByteUtil.twoByteToUnsignedInt(buffer.get(), lenLow));
                    int[] originSign = null;
                    // Only width 1 is decoded; for any other width the block's samples stay null.
                    if (originSignWidth == 1) {
                        if (orgDatas == null || orgDatas.length == 0) {
                            originSign = new int[0];
                        } else {
                            int sLen = orgDatas.length;
                            VpBleByteUtil.byte2HexForShow(orgDatas);
                            // Each sample takes 4 bytes. The first three form a little-endian
                            // 24-bit value and the fourth is not read, so 0x01 0x02 0x03 gives
                            // 0x030201. Bytes left over beyond a multiple of 4 are dropped.
                            originSign = new int[sLen / 4];
                            for (int index = 0; index < sLen / 4; index++) {
                                int baseIndex = index * 4;
                                byte d0 = orgDatas[baseIndex];
                                byte d1 = orgDatas[baseIndex + 1];
                                byte d2 = orgDatas[baseIndex + 2];
                                int val = (d2 << 16) & 0xFF0000;
                                val |= (d1 << 8) & 0x00FF00;
                                val |= d0 & 0x0000FF;
                                originSign[index] = ByteIntConverter.bytesToInt(val);
                            }
                            Arrays.toString(originSign);
                        }
                    }
                    singleData.setOrigin(originSign);
                    break;
                case (byte) 0xB6:
                    // 心率，呼吸，HRV，QT
                    byte[] dataBytes = readLengthPrefixed(buffer, data);
                    // Heart rate, breath and HRV are bytes 0-2, each read unsigned; QT needs five
                    // bytes and comes from bytes 3-4, little-endian.
                    if (dataBytes != null && dataBytes.length > 0) {
                        //心率
                        int heart = dataBytes[0] & 0xFF;
                        singleData.setHeart(heart);
                    }
                    if (dataBytes.length >= 2) {
                        //呼吸
                        int breath = dataBytes[1] & 0xFF;
                        singleData.setBreath(breath);
                    }
                    if (dataBytes.length >= 3) {
                        int hrv = dataBytes[2] & 0xFF;
                        singleData.setHrv(hrv);
                    }
                    if (dataBytes.length >= 5) {
                        // QT，两字节小端
                        int qt = (int) VpBleByteUtil.twoByteToUnsignedInt(dataBytes[4], dataBytes[3]);
                        singleData.setQt(qt);
                    }

                    break;
            }
        }
        singleData.toString();
        return singleData;
    }

    /**
     * Moves to the next index and requests it, or hands the whole results list to the listener
     * after the last one; both the skip path and the end path come through here.
     */
    private void advanceIndex() {
        currentIndex++;
        if (currentIndex < indexCount) {
            sendRequest(readIndexes[currentIndex]);
        } else {
            dataListener.readDataFinish(results);
        }
    }

    public final void startRead(BluetoothClient bluetoothClient, String macAddress, BleWriteResponse writeResponse,
                                int[] readIndexes, boolean checkDisease, IECGReadDataListener dataListener) {
        this.bluetoothClient = bluetoothClient;
        this.macAddress = macAddress;
        this.writeResponse = writeResponse;
        this.readIndexes = readIndexes;
        this.dataListener = dataListener;
        this.checkDisease = checkDisease;

        Arrays.toString(readIndexes);

        // An empty or null index list finishes at once with an empty list and sends nothing.
        if (this.readIndexes == null || this.readIndexes.length == 0) {
            dataListener.readDataFinish(Collections.<EcgDetectResult>emptyList());
            return;
        }

        indexCount = this.readIndexes.length;
        currentIndex = 0;
        // Clears the last run's results; that is the same list object handed to the previous
        // listener.
        if (this.results != null) {
            if (!this.results.isEmpty()) {
                this.results.clear();
            }
        }
        sendRequest(readIndexes[0]);
    }

    @Override
    public void handler(byte[] value) {
        VpBleByteUtil.byte2HexForShow(value);
        // Byte 2 of a reply: 0 start, 1 middle, 2 end, 3 no data for this index, which moves
        // straight to the next index without parsing; other values are ignored.
        byte flag = value[2];
        if (flag == 0) {
            // 分包开始，清空包数据
            packetBuffer.clear();
            packetBuffer.add(value);
            return;
        } else if (flag == 3) {
            // 跳过当前条目，读取下一条
            advanceIndex();
            return;
        } else if (flag == 1) {
            // 包数据中间
            packetBuffer.add(value);
            return;
        } else if (flag == 2) {
            // 包数据结束
            packetBuffer.add(value);
            byte[] allData = concatPayload(packetBuffer);
            VpBleByteUtil.byte2HexForShow(allData);
            // A failed parse is printed and that index yields no result, but reading continues
            // through advanceIndex.
            try {
                EcgDetectResult result = parseResult(allData);
                results.add(result);
                result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            advanceIndex();
        } else {
            return;
        }
    }


}
