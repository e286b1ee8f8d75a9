/*
 * Decodes a sport reply of at least 20 bytes into steps, distance and calories, each a four-byte
 * value with the least significant byte first, and passes it to an ISportDataListener. sendStart
 * sends SPORT_DATA_COMMAND after the base-class call. Replies go through handleWithListener to
 * handler, and a shorter reply yields a SportData with nothing set.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.constant.CommandConstants;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISportDataListener;
import com.evmero.protocol.model.datas.SportData;
import com.evmero.protocol.util.SportUtil;
import com.evmero.protocol.util.VpBleByteUtil;

public final class SportDataReader extends BaseCommand {

    private ISportDataListener listener;

    private static SportData parseSportData(byte[] value) {
        SportData sportData = new SportData();
        if (value.length >= 20) {
            String[] strings = VpBleByteUtil
                    .byte2HexToStrArr(value);
            // Bytes 2 to 5 are joined from byte 5 down, so byte 2 is the least significant;
            // distance uses bytes 6 to 9 and calories bytes 10 to 13 the same way.
            int step = hexStrToInt(strings[5] + strings[4] + strings[3] + strings[2]);
            int disTemp;
            disTemp = hexStrToInt(strings[9] + strings[8] + strings[7] + strings[6]);
            // The raw distance is divided by 1000 and passed with 3 to getPositionDouble; for
            // example, 1234 gives 1.234.
            double dis = SportUtil.getPositionDouble((double) disTemp / 1000, 3);
            int kcalTemp;
            kcalTemp = hexStrToInt(strings[13] + strings[12] + strings[11] + strings[10]);
            // The raw calories are in tenths; for example, 456 gives 45.6.
            double kcal = SportUtil.getPositionDouble((double) kcalTemp / 10, 1);
            sportData.setStep(step);
            sportData.setDis(dis);
            sportData.setKcal(kcal);
            // 2 marks values that the device reported itself, unlike the 0 and 1 that
            // SportCalcDataReader sets for locally computed values.
            sportData.setCalcType(2);
        }
        return sportData;
    }

    /**
     * 把hex字符串转化为int数据，"FFFFFFFF" 视为 0
     *
     * @param hexNeg4ByteStr hex的4byte字符串
     */
    private static int hexStrToInt(String hexNeg4ByteStr) {
        int result = 0;
        // Any other value above 7FFFFFFF makes Integer.valueOf throw NumberFormatException, which
        // is not caught here.
        if (hexNeg4ByteStr.equals("FFFFFFFF")) {
            hexNeg4ByteStr = "0";
        }
        result = Integer.valueOf(hexNeg4ByteStr, 16);
        return result;
    }

    @Override
    public final void handleWithListener(byte[] data, IListener listener) {
        this.listener = (ISportDataListener) listener;
        handler(data);
    }

    @Override
    public final void sendStart(BluetoothClient mClient, String address,
                                BleWriteResponse writeRsp) {
        super.sendStart(mClient, address, writeRsp);
        super.send(CommandConstants.SPORT_DATA_COMMAND, mClient, address, writeRsp);
    }

    @Override
    public final void handler(byte[] value) {
        super.handler(value);
        listener.onSportDataChange(parseSportData(value));
    }
}
