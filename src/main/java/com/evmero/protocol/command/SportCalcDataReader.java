/*
 * Turns a sport reply into a SportData and passes it to an ISportDataListener. The step count
 * comes from bytes 1 to 4, calories and distance are computed from steps and the stored person
 * height, and three signed 16-bit triaxial values are read. sendCalcStart sends
 * SPORT_CALC_DATA_COMMAND after the base-class call. Replies go through handleWithListener, which
 * stores the listener, and then handler, which parses and reports them.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.constant.CommandConstants;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISportDataListener;
import com.evmero.protocol.model.datas.SportData;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.SportUtil;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * 运动数据
 *
 */
public final class SportCalcDataReader extends BaseCommand {

    private ISportDataListener listener;

    /**
     * Indexes up to 13 are read for the triaxial values, so a reply must hold at least 14 bytes.
     */
    private SportData parseSportData(byte[] data) {
        SportData sportData = new SportData();
        int steps;
        String[] stringArr = VpBleByteUtil
                .byte2HexToStrArr(data);
        // Steps are read only when byte 5 is "00" and the reply is long enough; otherwise steps
        // are zero, but calories, distance and triaxial values are still filled in.
        if (stringArr.length > 6 && stringArr[5].equals("00")
                && data.length > 4) {
            String[] cAndRihStr = VpBleByteUtil
                    .byte2HexToStrArr(data);
            // Bytes 1 to 4 are joined in order, so byte 1 is the most significant; an all-FF value
            // means zero steps.
            String calc = cAndRihStr[1] + cAndRihStr[2] + cAndRihStr[3]
                    + cAndRihStr[4];
            if (calc.equals("FFFFFFFF")) {
                calc = "0";
            }
            // Values above 7FFFFFFF other than FFFFFFFF make Integer.valueOf throw
            // NumberFormatException.
            steps = Integer.valueOf(calc, 16);
        } else {
            steps = 0;
        }
        // check calc type
        int personHeight = VpSpGetUtil.getVpSpVariInstance(mContext)
                .getPersonHeight();
        boolean supportCalcStepNew = VpSpGetUtil.getVpSpVariInstance(mContext)
                .isSupportCalcStepNew();

        double kcal = SportUtil.getKcal(steps, personHeight, 3,
                supportCalcStepNew);
        double dis = SportUtil.getDistance3(steps, personHeight);

        sportData.setStep(steps);
        sportData.setKcal(kcal);
        sportData.setDis(dis);

        // The calc type records which step rule produced kcal: 1 for the new rule and 0 for the
        // old one. SportDataReader uses 2.
        if (supportCalcStepNew) {
            sportData.setCalcType(1);
        } else {
            sportData.setCalcType(0);
        }

        // 低字节按无符号处理
        short x = (short) ((data[6] & 0xFF) | data[11] << 8);
        short y = (short) ((data[7] & 0xFF) | data[12] << 8);
        short z = (short) ((data[8] & 0xFF) | data[13] << 8);
        sportData.setTriaxialX(x);
        sportData.setTriaxialY(y);
        sportData.setTriaxialZ(z);

        return sportData;
    }

    @Override
    public final void handleWithListener(byte[] data, IListener listener) {
        this.listener = (ISportDataListener) listener;
        handler(data);
    }

    @Override
    public final void sendCalcStart(BluetoothClient mClient, String address,
                                    BleWriteResponse writeRsp) {
        super.sendCalcStart(mClient, address, writeRsp);
        super.send(CommandConstants.SPORT_CALC_DATA_COMMAND, mClient, address, writeRsp);
    }

    @Override
    public final void handler(byte[] value) {
        super.handler(value);
        // The listener must already be set through handleWithListener.
        listener.onSportDataChange(parseSportData(value));
    }
}
