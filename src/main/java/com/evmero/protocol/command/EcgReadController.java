/*
 * Starts ECG reads and routes the device's replies. A 0x96 request built from a type and a time
 * asks the device for record IDs. handler reassembles the 0x96 reply packets and passes the ID
 * list to the current ID listener. For a data read, readEcgData first picks an inner ID listener
 * by type and then sends that request. Replies with command 0x97 go to the manual or automatic
 * reader according to their type byte, so record reads must be started on this controller's own
 * manualReader and autoReader for their data to arrive.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.data.IECGReadDataListener;
import com.evmero.protocol.listener.data.IECGReadIdListener;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.enums.EEcgDataType;
import com.evmero.protocol.util.EcgIdParser;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.ArrayList;
import java.util.List;

public final class EcgReadController extends BaseCommand {
    ManualEcgReader manualReader = new ManualEcgReader();
    AutoEcgReader autoReader = new AutoEcgReader();
    EcgIdParser idParser;
    IECGReadDataListener dataListener;
    IECGReadIdListener idListener;


    /**
     * Packets of the current 0x96 ID reply, kept from the start packet (flag 1) through the middle
     * packets.
     */
    List<byte[]> packetBuffer = new ArrayList<>();

    /**
     * Lays out a 20-byte request: 0x96, then the type, then the year's low byte followed by its
     * high byte, then one byte each for month, day, hour, minute and second. Bytes 9-19 stay zero.
     * A year of 0x0102 is sent as 0x02, 0x01.
     */
    private static byte[] buildRequest(byte param, TimeData timeData) {
        byte[] command = new byte[20];
        command[0] = (byte)(0x96 & 0xFF);
        command[1] = (byte) (param & 0xFF);
        command[2] = VpBleByteUtil.loUint16((short) timeData.getYear());
        command[3] = VpBleByteUtil.hiUint16((short) timeData.getYear());
        command[4] = VpBleByteUtil.loUint16((short) timeData.getMonth());
        command[5] = VpBleByteUtil.loUint16((short) timeData.getDay());
        command[6] = VpBleByteUtil.loUint16((short) timeData.getHour());
        command[7] = VpBleByteUtil.loUint16((short) timeData.getMinute());
        command[8] = VpBleByteUtil.loUint16((short) timeData.getSecond());
        return command;
    }


    @Override
    public final void readEcgData(BluetoothClient client, String macAddress, BleWriteResponse response,
                        TimeData timeData, EEcgDataType eEcgDataType, IECGReadDataListener eCGReadDataListener,
                        boolean checkDisease) {

        this.dataListener = eCGReadDataListener;
        IECGReadIdListener innerIdListener;
        // The inner listener is given the ID list when the 0x96 reply completes. The same type is
        // passed to readEcgId, so the reply's type byte selects the matching IDs.
        switch (eEcgDataType) {
            case ALL:
                innerIdListener = new EmptyIdListener(EcgReadController.this);
                break;
            case AUTO:
                innerIdListener = new AutoIdListener(EcgReadController.this, client, macAddress, response, checkDisease);
                readEcgId(client, macAddress, response, timeData, eEcgDataType, innerIdListener);
                return;
            case MANUALLY:
                innerIdListener = new ManualIdListener(EcgReadController.this, client, macAddress, response, checkDisease);
                break;
            // Any other type sends nothing and never calls the data listener.
            default:
                return;
        }
        readEcgId(client, macAddress, response, timeData, eEcgDataType, innerIdListener);
    }

    @Override
    public final void readEcgId(BluetoothClient client, String macAddress, BleWriteResponse response, TimeData timeData,
                        EEcgDataType eEcgDataType, IECGReadIdListener eCGReadIdListener) {
        super.readEcgId(client, macAddress, response, timeData, eEcgDataType, eCGReadIdListener);
        // Stored so that handler can deliver the IDs; a new call replaces it, so only the latest
        // listener is answered.
        this.idListener = eCGReadIdListener;
        byte dataType;
        byte[] command;
        // Type byte: 1 for ALL, 2 for MANUALLY, 3 for AUTO.
        switch (eEcgDataType) {
            case ALL:
                dataType = 1;
                command = buildRequest(dataType, timeData);
                break;
            case MANUALLY:
                dataType = 2;
                command = buildRequest(dataType, timeData);
                break;
            case AUTO:
                dataType = 3;
                command = buildRequest(dataType, timeData);
                break;
            default:
                command = null;
                break;
        }
        super.send(command, client, macAddress, response);
    }


    @Override
    public final void handler(byte[] value) {
        super.handler(value);
        byte cmd = value[0];
        if (cmd == (byte) 0x96) {
            // ID读取指令
            byte dataType = value[1];
            byte flag = value[2];
            VpBleByteUtil.byte2HexForShow(value);
            // ID replies number their packets from 1: 1 start, 2 middle, 3 end, and 4 for no
            // records, which is answered with null rather than an empty array.
            if (flag == 1) {
                // 分包开始，清空包数据
                packetBuffer.clear();
                packetBuffer.add(value);
                return;
            } else if (flag == 2) {
                // 包数据中间
                packetBuffer.add(value);
                return;
            } else if (flag == 3) {
                // 包数据结束
                idParser = new EcgIdParser(packetBuffer);
                // 手动ID集合
                int[] manualIds = idParser.getFirstIds();
                // 自动ID集合
                int[] autoIds = idParser.getSecondIds();
                // The end packet is not added before parsing, so only start and middle packets
                // reach the parser. Type 2 gets the first ID list and type 3 the second; a type-1
                // (ALL) reply gets no callback here.
                if (dataType == 2) {
                    idListener.readIdFinish(manualIds);
                } else if (dataType == 3) {
                    idListener.readIdFinish(autoIds);
                }
                return;
            } else if (flag == 4) {
                // 回调空结果
                idListener.readIdFinish(null);
            } else {
                return;
            }

        } else if (cmd == (byte) 0x97) {
            // Data replies use type 2 for manual and type 3 for automatic records, and each reader
            // applies its own flag numbering starting from 0.
            byte dataType = value[1];
            if (dataType == 2) {
                manualReader.handler(value);
            } else if (dataType == 3) {
                autoReader.handler(value);
            }
        }

    }


}
