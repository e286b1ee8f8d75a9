/*
 * Reassembles a list of raw device packets into five-minute health records. parseFiveMinuteData
 * walks the packets in order. A packet whose bytes 1 and 2 differ from the current key is a header
 * and is decoded into a DfHead; each following packet with the same key adds its bytes after a
 * 4-byte prefix to that block's payload. When the next header arrives, the collected payload is
 * checked by checkCrc and kept as a DataPacket if it matches. Each kept payload is then cut into
 * tagged fields by splitTags and decoded into time, sport, SpO2, HRV and raw integer arrays for
 * one FiveMinuteData.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.datas.ecg.FiveMinuteData;
import com.evmero.protocol.model.datas.ecg.HRVFiveMinuteData;
import com.evmero.protocol.model.datas.ecg.Spo2hMinuteData;
import com.evmero.protocol.model.datas.ecg.SportFiveMinuteData;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.CrcUtil;
import com.evmero.protocol.util.VpBleByteUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class FiveMinuteParser {
    private static final String TAG = "FiveMinuteParser";
    
    /**
     * 校验CRC
     */
    private static boolean checkCrc(DataPacket packet) {
        byte[] data = packet.content;
        int crc = packet.head.crc;
        int count = packet.head.count;
        if (data.length < count) {
            return false;
        }
        byte[] dataTemp = new byte[count];
        for (int i = 0; i < count; i++) {
            dataTemp[i] = data[i];
        }
        int mycrc = CrcUtil.getAlarmCrc16(dataTemp);
        return crc == mycrc;
    }
    
    /**
     * 读取长度前缀的字段
     */
    private static byte[] readLengthPrefixed(ByteBuffer byteBuffer, byte[] data) {
        if (!byteBuffer.hasRemaining()) {
            return new byte[0];
        }
        int length = Math.min(byteBuffer.get() & 0xFF, byteBuffer.remaining());
        int offset = byteBuffer.position();
        byteBuffer.position(offset + length);
        byte[] field = new byte[length];
        System.arraycopy(data, offset, field, 0, length);
        return field;
    }
    
    /**
     * 解析HRV数据
     */
    private static HRVFiveMinuteData parseHrv(byte[] hrvByte) {
        HRVFiveMinuteData hrvFiveMinuteData = new HRVFiveMinuteData();
        
        if (hrvByte.length < 51) {
            return hrvFiveMinuteData;
        }
        
        int[] hexintArr = VpBleByteUtil.byte2HexToIntArr(hrvByte);
        
        // 第一个字节：标识位
        int checkSign = hexintArr[0];
        // 后50个字节：HRV值
        int[] hrvValue = new int[50];
        for (int i = 0; i < 50; i++) {
            hrvValue[i] = hexintArr[i + 1];
        }
        
        // 标识位的高5位，每位对应一段
        int[] checkSignInt = new int[5];
        for (int i = 0; i < 5; i++) {
            int bit = 1 << (7 - i);
            checkSignInt[i] = (checkSign & bit) >> (7 - i);
        }
        
        // 每10个HRV值计算一个结果
        int[] hrv = new int[5];
        for (int segment = 0; segment < 5; segment++) {
            int startIndex = segment * 10;
            int endIndex = startIndex + 10;
            
            int hrvSum = 0;
            int hrvCount = 0;
            int prevValue = -1;
            
            for (int i = startIndex; i < endIndex; i++) {
                int currentValue = hrvValue[i];
                
                if (currentValue < 30 || currentValue > 210) {
                    continue;
                }
                
                if (prevValue != -1) {
                    int difference = Math.abs(prevValue - currentValue);
                    hrvSum += difference;
                    hrvCount++;
                }
                
                prevValue = currentValue;
            }
            
            int hrvValue_5min = 0;
            if (hrvCount > 0) {
                hrvValue_5min = Math.round((float) (hrvSum * 10) / hrvCount);
            }
            hrv[segment] = hrvValue_5min;
        }
        
        hrvFiveMinuteData = new HRVFiveMinuteData(checkSign, checkSignInt, hrvValue, hrv);
        return hrvFiveMinuteData;
    }
    
    /**
     * 分割标签数据
     */
    private static RawSegments splitTags(byte[] data) {
        RawSegments segments = new RawSegments();
        
        int dataLength = data.length;
        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        
        // 遇到未知标签时停止
        boolean loop = true;
        
        while (byteBuffer.position() < dataLength && loop) {
            // 获取当前标签
            byte tag = byteBuffer.get();
            
            switch (tag) {
                case (byte) 0xB1:  // TAG1
                    segments.tag1  = readLengthPrefixed(byteBuffer, data);
                    break;
                case (byte) 0xB2:  // TAG2
                    segments.tag2 = readLengthPrefixed(byteBuffer, data);
                    break;
                case (byte) 0xB3:  // TAG3
                    segments.tag3 = readLengthPrefixed(byteBuffer, data);
                    break;
                case (byte) 0xB4:  // TAG4
                    segments.tag4 = readLengthPrefixed(byteBuffer, data);
                    break;
                case (byte) 0xB5:  // TAG5
                    segments.tag5 = readLengthPrefixed(byteBuffer, data);
                    break;
                case (byte) 0xB6:  // TAG6
                    segments.tag6 = readLengthPrefixed(byteBuffer, data);
                    break;
                case (byte) 0xB7:  // TAG7 (HRV)
                    segments.tag7 = readLengthPrefixed(byteBuffer, data);
                    break;
                case (byte) 0xB8:  // TAG8
                    segments.tag8 = readLengthPrefixed(byteBuffer, data);
                    break;
                case (byte) 0xB9:  // TAG9
                    segments.tag9= readLengthPrefixed(byteBuffer, data);
                    break;
                case (byte) 0xBA:  // TAG10
                    segments.tag10 = readLengthPrefixed(byteBuffer, data);
                    break;
                case (byte) 0xBB:  // TAG11
                    segments.tag11 = readLengthPrefixed(byteBuffer, data);
                    break;
                case (byte) 0xBC:  // TAG12
                    segments.tag12 = readLengthPrefixed(byteBuffer, data);
                    break;
                case (byte) 0xBD:  // TAG13
                    segments.tag13 = readLengthPrefixed(byteBuffer, data);
                    break;
                // Any other byte, a zero byte included, ends the scan instead of being skipped.
                default:
                    loop = false;
                    break;
            }
        }
        return segments;
    }
    
    /**
     * Packets must come in transfer order, each header before its follow-ons. Every packet needs
     * at least 3 bytes, and every header at least 13 bytes (14 under protocol 5). Empty input, or
     * input whose blocks all fail the CRC check, gives an empty list.
     */
    public final List<FiveMinuteData> parseFiveMinuteData(List<byte[]> list) {
        // 解析数据包
        List<DataPacket> dataPackages = new ArrayList<>();
        
        // lastHead is the header of the block being collected and packageEmpty holds its payload
        // so far. lastPackageSize is -1 until the first follow-on packet fixes it, and
        // keyHead1/keyHead2 hold bytes 1 and 2 of the current header.
        DfHead lastHead = null;
        byte[] packageEmpty = null;
        int lastPackageSize = -1;
        int keyHead1 = 0;
        int keyHead2 = 0;
        
        for (int i = 0; i < list.size(); i++) {
            byte[] packet = list.get(i);
            DfHead currentHead;
            
            // 与当前块相同：追加数据
            if (packet[1] == keyHead1 && packet[2] == keyHead2) {
                // Follow-on packets with no header before them are dropped. This includes a first
                // packet whose bytes 1 and 2 are both zero, since it matches the initial key.
                if (lastHead != null) {
                    // 获取数据包大小
                    if (lastPackageSize == -1) {
                        // The size fixed here is reused for every later header in this call.
                        lastPackageSize = lastHead.packageSize;
                    }
                    
                    // 数据包数据长度
                    int actualLength = Math.max(0, Math.min(lastPackageSize, packet.length) - 4);
                    
                    // 提取数据
                    byte[] packageContent = new byte[actualLength];
                    // Bytes from offset 4 up to the packet size are kept. With size 20, a 30-byte
                    // packet copies 16 bytes, a 10-byte packet copies 6, and a packet under 4
                    // bytes copies none.
                    System.arraycopy(packet, 4, packageContent, 0, actualLength);
                    
                    // 合并数据
                    if (packageEmpty == null) {
                        packageEmpty = packageContent;
                    } else {
                        byte[] merged = new byte[packageEmpty.length + actualLength];
                        System.arraycopy(packageEmpty, 0, merged, 0, packageEmpty.length);
                        System.arraycopy(packageContent, 0, merged, packageEmpty.length, actualLength);
                        packageEmpty = merged;
                    }
                }
                currentHead = lastHead;
            } else {
                // 新数据头
                if (packet[1] == -1 && packet[2] == -1) {
                    // Bytes 1 and 2 both 0xFF mark a block with no header, so its follow-on
                    // packets are dropped.
                    currentHead = null;
                } else {
                    // Byte layout: block number in bytes 1–2, package number in 3, block total in
                    // 4–5, package total in 6, date in 7, types in 8 and 9, valid-byte count in
                    // 10, CRC in 11–12, and packet size in 13 under protocol 5.
                    int[] hexintArr = com.evmero.protocol.util.ByteConvertUtil.byte2HexToIntArr(packet);
                    
                    int curBlock = com.evmero.protocol.util.ByteConvertUtil.twoByteToUnsignedInt(packet[2], packet[1]);
                    int sumBlock = com.evmero.protocol.util.ByteConvertUtil.twoByteToUnsignedInt(packet[5], packet[4]);
                    int crc = com.evmero.protocol.util.ByteConvertUtil.twoByteToUnsignedInt(packet[12], packet[11]);
                    int curPackage = hexintArr[3];
                    int sumPackage = hexintArr[6];
                    int dateTime = hexintArr[7];
                    int dataOfType = hexintArr[8];
                    int dataOfFormatType = hexintArr[9];
                    int custom = hexintArr[10];
                    
                    // The protocol version is read from stored preferences; only version 5 headers
                    // carry the packet size, and other versions use 20.
                    boolean protocol5 = VpSpGetUtil.getVpSpVariInstance(VPOperateManager.mContext).getOriginProtocolVersion() == 0x05;
                    int packageSize;
                    if (lastPackageSize == -1) {
                        packageSize = protocol5 ? hexintArr[13] : 20;
                    } else {
                        packageSize = lastPackageSize;
                    }
                    
                    currentHead = new DfHead(this, curBlock, sumBlock, curPackage, sumPackage, dateTime, dataOfType, dataOfFormatType, custom, crc, packageSize);
                }
                
                // 处理上一个数据包
                if (packageEmpty != null) {
                    // The previous block is flushed before lastHead is replaced below, so it is
                    // paired with its own header. A payload that fails the CRC check is discarded
                    // without notice.
                    DataPacket dataPackage = new DataPacket(this);
                    dataPackage.head = lastHead;
                    dataPackage.content = packageEmpty;
                    
                    if (checkCrc(dataPackage)) {
                        dataPackages.add(dataPackage);
                    }
                }
                
                keyHead1 = packet[1];
                keyHead2 = packet[2];
                packageEmpty = null;
            }
            
            lastHead = currentHead;
        }
        
        // 组装数据包
        List<FiveMinuteData> minList = new ArrayList<>();
        
        if (!dataPackages.isEmpty()) {
            for (int index = 0; index < dataPackages.size(); index++) {
                DataPacket dataPacket = dataPackages.get(index);
                byte[] packageData = dataPacket.content;
                FiveMinuteData fiveMinuteData = new FiveMinuteData();
                
                // 分割TAG数据
                RawSegments segments = splitTags(packageData);
                
                // tag1 - 时间数据
                byte[] timeBytes = segments.tag1;
                // A tag1 field shorter than 4 bytes leaves a default TimeData.
                TimeData timeData = new TimeData();
                if (timeBytes.length >= 4) {
                    int[] hexintArr = VpBleByteUtil.byte2HexToIntArr(timeBytes);
                    timeData = new TimeData(hexintArr[0], hexintArr[1], hexintArr[2], hexintArr[3]);
                }
                
                // tag2 - 运动数据
                byte[] sportBytes = segments.tag2;
                SportFiveMinuteData sportFiveMinuteData = new SportFiveMinuteData();
                // Sport data needs 10 bytes. It holds four 2-byte counts made by joining two hex
                // strings with byte 0 first, so 01 2C reads as 0x012C = 300, followed by a state
                // byte and an activity byte.
                if (sportBytes.length >= 10) {
                    String[] hexByte = VpBleByteUtil.byte2HexToStrArr(sportBytes);
                    int[] hexintArr = VpBleByteUtil.byte2HexToIntArr(sportBytes);
                    
                    int step = VpBleByteUtil.hexStrToInt(hexByte[0] + hexByte[1]);
                    int cal = VpBleByteUtil.hexStrToInt(hexByte[2] + hexByte[3]);
                    int dis = VpBleByteUtil.hexStrToInt(hexByte[4] + hexByte[5]);
                    int runstep = VpBleByteUtil.hexStrToInt(hexByte[6] + hexByte[7]);
                    int state = hexintArr[8];
                    int activity = hexintArr[9];
                    
                    sportFiveMinuteData = new SportFiveMinuteData(step, cal, dis, runstep, state, activity);
                }
                
                int[] tag3Int = VpBleByteUtil.byte2HexToIntArr(segments.tag3);
                
                int[] tag4Int = VpBleByteUtil.byte2HexToIntArr(segments.tag4);
                
                int[] tag5Int = VpBleByteUtil.byte2HexToIntArr(segments.tag5);
                
                int[] tag6Int = VpBleByteUtil.byte2HexToIntArr(segments.tag6);
                
                int[] tag8Int = VpBleByteUtil.byte2HexToIntArr(segments.tag8);
                
                // tag10 - 睡眠运动数据
                int[] sleepSportInt = null;
                byte[] tag10 = segments.tag10;
                // tag10 is decoded only when present and is attached to the record separately
                // below.
                if (tag10 != null) {
                    sleepSportInt = VpBleByteUtil.byte2HexToIntArr(tag10);
                }
                
                // tag9 - 血氧数据
                Spo2hMinuteData spo2hMinuteData = null;
                byte[] tag9 = segments.tag9;
                // SpO2 bytes are cut in order into six groups of five. Groups beyond the field's
                // length stay all zero, so a 12-byte field fills groups 0 and 1 and leaves bytes
                // 10 and 11 unused.
                if (tag9 != null && tag9.length != 0) {
                    int[] spo2hArrIn = VpBleByteUtil.byte2HexToIntArr(tag9);
                    int tag9Len = spo2hArrIn.length;
                    
                    int[] spo2h0 = new int[5];
                    if (tag9Len >= 5) {
                        System.arraycopy(spo2hArrIn, 0, spo2h0, 0, 5);
                    }
                    
                    int[] spo2h1 = new int[5];
                    if (tag9Len >= 10) {
                        System.arraycopy(spo2hArrIn, 5, spo2h1, 0, 5);
                    }
                    
                    int[] spo2h2 = new int[5];
                    if (tag9Len >= 15) {
                        System.arraycopy(spo2hArrIn, 10, spo2h2, 0, 5);
                    }
                    
                    int[] spo2h3 = new int[5];
                    if (tag9Len >= 20) {
                        System.arraycopy(spo2hArrIn, 15, spo2h3, 0, 5);
                    }
                    
                    int[] spo2h4 = new int[5];
                    if (tag9Len >= 25) {
                        System.arraycopy(spo2hArrIn, 20, spo2h4, 0, 5);
                    }
                    
                    int[] spo2h5 = new int[5];
                    if (tag9Len >= 30) {
                        System.arraycopy(spo2hArrIn, 25, spo2h5, 0, 5);
                    }
                    
                    spo2hMinuteData = new Spo2hMinuteData(spo2h0, spo2h1, spo2h2, spo2h3, spo2h4, spo2h5);
                }
                
                // tag7 - HRV数据
                byte[] tag7 = segments.tag7;
                HRVFiveMinuteData hrvFiveMinuteData = parseHrv(tag7);
                
                // 最终拼装数据
                fiveMinuteData = new FiveMinuteData(timeData, sportFiveMinuteData, tag3Int, tag4Int, tag5Int, tag6Int, tag8Int, hrvFiveMinuteData, spo2hMinuteData);
                
                if (sleepSportInt != null) {
                    fiveMinuteData.setSleepSport(sleepSportInt);
                }
                
                // Only records with a time bean reach the returned list.
                if (fiveMinuteData.getTimeBean() != null) {
                    minList.add(fiveMinuteData);
                }
            }
        }
        
        return minList;
    }
}
