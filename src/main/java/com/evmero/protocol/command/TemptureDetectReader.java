/*
 * Sends a body-temperature detection command and turns replies into TemptureDetectData for an
 * ITemptureDetectDataListener. Unlike the other readers here, decoding happens in
 * handleWithListener itself rather than in handler. Each reply gives a status byte, two test bytes
 * and two temperatures, each stored as ten times its value.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ITemptureDetectDataListener;
import com.evmero.protocol.model.datas.TemptureDetectData;
import com.evmero.protocol.util.NumberUtil;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * 体温检测
 */
public class TemptureDetectReader extends BaseCommand {

    public final String TAG = "TemptureDetectReader";
    ITemptureDetectDataListener listener;

    /**
     * Bytes 3 to 19 stay zero.
     */
    private static byte[] buildStartCommand() {
        byte[] bytes = new byte[20];
        bytes[0] = (byte) 0x87;
        bytes[1] = 0x01;
        bytes[2] = 0x01;
        return bytes;
    }


    @Override
    public final void startDetect(final BluetoothClient mClient,
                                  final String address, final BleWriteResponse writeRsp) {
        super.startDetect(mClient, address, writeRsp);
        super.send(buildStartCommand(), mClient, address, writeRsp);
    }

    /**
     * 停止
     */
    @Override
    public final void stopDetect(BluetoothClient mClient, String address,
                                 BleWriteResponse writeRsp) {
        super.stopDetect(mClient, address, writeRsp);
        super.send(buildStartCommand(), mClient, address, writeRsp);
    }

    @Override
    public final void handleWithListener(byte[] value, IListener listener) {

        // Replies must hold at least 9 bytes, since indexes up to 8 are read.
        this.listener = (ITemptureDetectDataListener) listener;

        String[] hexString = VpBleByteUtil
                .byte2HexToStrArr(value);
        int[] hexInt = VpBleByteUtil.byte2HexToIntArr(value);

        int status = hexInt[2];
        int test1 = hexInt[3];
        int test2 = hexInt[4];

        // Each temperature is 16 bits with the higher-numbered byte as the high half, then divided
        // by ten; for example, bytes 5 and 6 of 0x6D and 0x01 give 365, which is 36.5.
        String validTemp1 = hexString[6] + hexString[5];
        String validTemp2 = hexString[8] + hexString[7];
        int temp1 = Integer.valueOf(validTemp1, 16);
        int temp2 = Integer.valueOf(validTemp2, 16);
        // The float goes through a String and back through NumberUtil.parseFloat.
        float temperature1 = NumberUtil
                .parseFloat(String.valueOf(temp1 * 1.0f / 10));
        float temperature2 = NumberUtil
                .parseFloat(String.valueOf(temp2 * 1.0f / 10));
        TemptureDetectData semptureDetectData = new TemptureDetectData(status, test1, test2, temperature1, temperature2);
        // With a null listener the reply is parsed but the result is dropped.
        if (this.listener != null) {
            listener.onDataChange(semptureDetectData);
        }
    }
}
