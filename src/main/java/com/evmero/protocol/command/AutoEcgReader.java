/*
 * Reads automatically recorded ECG entries one index at a time. startRead stores the connection
 * and the index list, then sends a 0x97/0x03 request for the first index. handler collects the
 * reply packets until an end flag arrives, joins their payloads and parses them by tag into one
 * EcgDetectResult: 0xA1 time, 0xA2 raw signal, 0xA3 averages and 0xA4 frequencies. It then
 * requests the next index. The fields hold the state of a single run, and a second startRead
 * resets them. After the last index the listener gets every collected result.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.data.IECGReadDataListener;
import com.evmero.protocol.model.datas.EcgDetectResult;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.enums.EECGResultType;
import com.evmero.protocol.util.VpBleByteUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AutoEcgReader extends BaseCommand {
    private static final String TAG = "AutoEcgReader";
    IECGReadDataListener dataListener;
    BluetoothClient bluetoothClient;
    String macAddress;
    BleWriteResponse writeResponse;
    /**
     * Device record indexes to fetch, requested in array order; indexCount is its length and
     * currentIndex the position being read.
     */
    int[] readIndexes;
    /**
     * Reply packets of the entry being received; cleared when a start packet (flag 0) arrives.
     */
    List<byte[]> packetBuffer = new ArrayList<>();
    int indexCount = 0;
    int currentIndex = 0;
    /**
     * Results gathered in this run; this same list object is passed to readDataFinish.
     */
    List<EcgDetectResult> results = new ArrayList<>();
    /**
     * When true, the eight ratio values of 0xA3 are also decoded into disease codes.
     */
    boolean checkDisease = false;

    /**
     * Reads a length, then copies that many bytes out of data starting at the buffer's position,
     * and leaves the buffer just past them. The buffer must wrap data from offset 0 so its
     * positions match data's indexes. Only type "0xA2" has a two-byte length.
     */
    private static byte[] readSegment(java.nio.ByteBuffer buffer, String type, byte[] data) {
        // The length byte is unsigned, 0 to 255.
        int len = buffer.get() & 0xFF;
        if (type.equals("0xA2")) {
            // 原始信号的长度为两字节小端
            byte b1 = buffer.get();
            // The first length byte is the low byte and b1 the high one, so 0x10 then 0x02 gives
            // 0x0210 = 528.
            len = (int) VpBleByteUtil.twoByteToUnsignedInt(b1, (byte) len);
        }
        // The buffer is moved past the segment so the caller's next get() reads the following tag.
        int start = buffer.position();
        ((Buffer) buffer).position(start + len);
        byte[] result = new byte[len];
        System.arraycopy(data, start, result, 0, len);
        return result;
    }

    private static byte[] concatPayload(List<byte[]> packets) {
        if (packets.isEmpty()) {
            return new byte[0];
        }
        // Each packet's bytes from index 5 onward go into a fixed 15-byte slot, which fits 20-byte
        // packets with a 5-byte header. Packet i fills combined[i*15] to combined[i*15+14], so
        // three packets give 45 bytes. A shorter packet leaves its unused slots as zero.
        byte[] combined = new byte[packets.size() * 15];

        for (int i = 0; i < packets.size(); i++) {
            byte[] packet = packets.get(i);
            for (int k = 5; k < packet.length; k++) {
                int idx = i * 15 + (k - 5);
                combined[idx] = packet[k];
            }
        }

        return combined;
    }

    /**
     * Requests one automatic record. Byte 0 is 0x97 and byte 1 is 0x03, the type the controller
     * routes back to this reader. Bytes 2-3 hold the index little-endian, so index 258 is sent as
     * 0x02 0x01. The other 16 bytes stay zero.
     */
    private void sendRequest(int index) {
        byte[] command = new byte[20];
        command[0] = (byte) 0x97;
        command[1] = (byte) 0x03;
        command[2] = VpBleByteUtil.loUint16((short) index);
        command[3] = VpBleByteUtil.hiUint16((short) index);
        VpBleByteUtil.byte2HexForShow(command);
        super.send(command, bluetoothClient, macAddress, writeResponse);
    }

    private EcgDetectResult parseResult(byte[] data) {
        EcgDetectResult result = new EcgDetectResult();
        result.setType(EECGResultType.DATA_FORM_AUTO);

        int len = data.length;
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);

        // Each pass reads a tag byte and its segment; an unknown tag consumes only that byte, so
        // the next byte is read as a tag.
        while (buffer.position() < len) {
            byte id = buffer.get();

            switch (id) {
                case (byte) 0xA1:
                    // 时间
                    byte[] timeBytes = readSegment(buffer, "0xA1", data);
                    int[] timeInts = VpBleByteUtil.byte2HexToIntArr(timeBytes);
                    TimeData ecgTimeInfoBean = new TimeData();
                    // Bytes 0-1 are the year, little-endian; bytes 2-6 are month, day, hour,
                    // minute and second; byte 7 is the duration.
                    ecgTimeInfoBean.setYear((int) VpBleByteUtil.twoByteToUnsignedInt(timeBytes[1], timeBytes[0]));
                    ecgTimeInfoBean.setMonth(timeInts[2]);
                    ecgTimeInfoBean.setDay(timeInts[3]);
                    ecgTimeInfoBean.setHour(timeInts[4]);
                    ecgTimeInfoBean.setMinute(timeInts[5]);
                    ecgTimeInfoBean.setSecond(timeInts[6]);
                    result.setTimeBean(ecgTimeInfoBean);
                    result.setDuration(timeBytes[7]);
                    VpBleByteUtil.byte2HexForShow(timeBytes);
                    break;
                case (byte) 0xA2:
                    // 原始信号
                    byte[] orgDatas = readSegment(buffer, "0xA2", data);
                    result.setOriginSign(VpBleByteUtil.byte2HexToIntArr(orgDatas));

                    break;
                case (byte) 0xA3:
                    // 实时和平均
                    byte[] resultDatas = readSegment(buffer, "0xA3", data);
                    VpBleByteUtil.byte2HexForShow(resultDatas);
                    int[] avgData = VpBleByteUtil.byte2HexToIntArr(resultDatas);
                    // The first eight bytes are the ratio values; bytes 8, 9 and 10 are average
                    // heart rate, respiration rate and HRV.
                    int[] ecgRatio = new int[8];
                    ecgRatio[0] = avgData[0];
                    ecgRatio[1] = avgData[1];
                    ecgRatio[2] = avgData[2];
                    ecgRatio[3] = avgData[3];
                    ecgRatio[4] = avgData[4];
                    ecgRatio[5] = avgData[5];
                    ecgRatio[6] = avgData[6];
                    ecgRatio[7] = avgData[7];
                    result.setResult8(ecgRatio);
                    if (checkDisease) {
                        result.setDiseaseResult(new SupportCodeDecoder().extractCodes(ecgRatio));
                    }

                    result.setAveHeart(avgData[8]);
                    result.setAveResRate(avgData[9]);
                    result.setAveHrv(avgData[10]);
                    // 平均QT，两字节小端
                    String[] hexArr = VpBleByteUtil.byte2HexToStrArr(resultDatas);
                    // Joining the high byte's hex digits before the low byte's rebuilds the value:
                    // bytes 0x2C, 0x01 give "012C" = 300.
                    int qt = Integer.valueOf(hexArr[11 + 1] + hexArr[11], 16);
                    result.setAveQT(qt);
                    break;
                case (byte) 0xA4:
                    byte[] frequencyDatas = readSegment(buffer, "0xA4", data);
                    VpBleByteUtil.byte2HexForShow(frequencyDatas);
                    int[] freData = VpBleByteUtil.byte2HexToIntArr(frequencyDatas);
                    int frequency = freData[0];
                    // This single-byte value is replaced below by the two-byte frequency read from
                    // the same bytes.
                    result.setFrequency(frequency);
                    // 频率与绘图频率，各两字节小端
                    String[] hexArr2 = VpBleByteUtil.byte2HexToStrArr(frequencyDatas);
                    // Bytes 0x2C, 0x01 at positions 0-1 give "012C" = 300; bytes 2-3 are read the
                    // same way for the drawing frequency.
                    int fre = Integer.valueOf(hexArr2[1] + hexArr2[0], 16);
                    int shiboFere = Integer.valueOf(hexArr2[3] + hexArr2[2], 16);
                    result.setFrequency(fre);
                    result.setDrawfrequency(shiboFere);
                    break;
            }

        }
        return result;
    }

    public final void startRead(BluetoothClient bluetoothClient, String macAddress, BleWriteResponse writeResponse,
                                int[] readIndexes, boolean checkDisease, IECGReadDataListener dataListener) {
        this.dataListener = dataListener;
        this.bluetoothClient = bluetoothClient;
        this.macAddress = macAddress;
        this.writeResponse = writeResponse;
        this.readIndexes = readIndexes;
        this.checkDisease = checkDisease;
        Arrays.toString(readIndexes);

        // With nothing to read, the listener is answered at once with an empty list and no request
        // is sent.
        if (this.readIndexes == null || this.readIndexes.length == 0) {
            dataListener.readDataFinish(Collections.<EcgDetectResult>emptyList());
            return;
        }

        indexCount = this.readIndexes.length;
        currentIndex = 0;
        // Clears the previous run's results; the previous listener holds this same list, so its
        // contents are emptied too.
        if (this.results != null) {
            if (!this.results.isEmpty()) {
                this.results.clear();
            }
        }
        sendRequest(this.readIndexes[0]);
    }

    @Override
    public void handler(byte[] value) {
        VpBleByteUtil.byte2HexForShow(value);
        // Byte 2 of each reply marks its place in the entry: 0 start, 1 middle, 2 end; other
        // values are ignored.
        byte flag = value[2];
        if (flag == 0) {
            // 分包开始，清空包数据
            packetBuffer.clear();
            packetBuffer.add(value);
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
            // A parse failure is only printed; that index adds no result, but the run still moves
            // on.
            try {
                EcgDetectResult result = parseResult(allData);
                results.add(result);
                result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Requests the next index, or reports all gathered results once the reply for the last
            // index has been handled.
            currentIndex++;
            if (currentIndex < indexCount) {
                sendRequest(this.readIndexes[currentIndex]);
            } else {
                dataListener.readDataFinish(this.results);
            }
            return;
        } else {
            return;
        }
    }


}
