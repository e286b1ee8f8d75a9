/*
 * Sends start, stop and query commands for sport mode and decodes the device's replies for an
 * ISportModelStateListener. buildCommand makes a 20-byte frame holding 0xD5, a mode byte and a
 * sport-type byte. A 0xD5 reply of at least 20 bytes yields the operation result, the device's
 * sport status and the sport type; a shorter one still reaches the listener as an empty
 * SportModelStateData. A 0xD3 reply whose byte 1 is 0x02 reports that sport stopped, and other
 * replies are ignored.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISportModelStateListener;
import com.evmero.protocol.model.datas.SportModelStateData;
import com.evmero.protocol.model.enums.ECheckWear;
import com.evmero.protocol.model.enums.ESportModelStateStauts;
import com.evmero.protocol.model.enums.ESportType;
import com.evmero.protocol.util.VpBleByteUtil;

/**
 * 运动模式
 */
public final class SportModelStateReader extends BaseCommand {
    private ISportModelStateListener listener;

    /**
     * 开始，停止，查询
     */
    int start = 0x01, modeStop = 0x00, modeQuery = 0x02;

    /**
     * Only the low byte of each value is written; bytes 3 to 19 stay zero.
     */
    private static byte[] buildCommand(int mode, int type) {
        byte[] bytes = new byte[20];
        bytes[0] = (byte) 0xD5;
        bytes[1] = VpBleByteUtil.loUint16((short) mode);
        bytes[2] = VpBleByteUtil.loUint16((short) type);
        return bytes;
    }

    /**
     * 查询
     */
    @Override
    public final void sendQueryState(final BluetoothClient mClient,
                                     final String address, final BleWriteResponse writeRsp) {
        super.sendQueryState(mClient, address, writeRsp);
        // Query and stop send type 0; only startSport sends a real sport type.
        super.send(buildCommand(modeQuery, 0), mClient, address, writeRsp);
    }

    /**
     * 停止
     */
    @Override
    public final void sendStopState(final BluetoothClient mClient,
                                    final String address, final BleWriteResponse writeRsp) {
        super.sendStopState(mClient, address, writeRsp);
        super.send(buildCommand(modeStop, 0), mClient, address, writeRsp);
    }

    /**
     * 设置开始状态
     */
    @Override
    public final void startSport(final BluetoothClient mClient,
                                 final String address, final BleWriteResponse writeRsp, ESportType type) {
        super.startSport(mClient, address, writeRsp, type);
        // The sport type byte is taken from the ESportType's value.
        super.send(buildCommand(start, type.getValue()), mClient, address, writeRsp);
    }

    @Override
    public final void handleWithListener(byte[] value, IListener listener) {
        this.listener = (ISportModelStateListener) listener;
        handler(value);
    }

    @Override
    public final void handler(byte[] value) {
        super.handler(value);
        byte controlKey = value[0];
        if (controlKey == (byte) 0xD5) {// 读取状态
            SportModelStateData data = new SportModelStateData();
            // This is computed before the length check but is only read inside it.
            int[] hexInt = VpBleByteUtil.byte2HexToIntArr(value);
            if (value.length >= 20) {
                byte operType = value[1];
                byte opertateStatus = value[2];
                // Byte 1 echoes the mode (1 start, 0 stop, 2 query) and byte 2 is 1 for success
                // and 0 for failure; any other pair maps to UNKONW.
                if (operType == 0x01 && opertateStatus == 0x01) {
                    data.setOprateStauts(ECheckWear.OPEN_SUCCESS);
                } else if (operType == 0x01 && opertateStatus == 0x00) {
                    data.setOprateStauts(ECheckWear.OPEN_FAIL);
                } else if (operType == 0x00 && opertateStatus == 0x01) {
                    data.setOprateStauts(ECheckWear.CLOSE_SUCCESS);
                } else if (operType == 0x00 && opertateStatus == 0x00) {
                    data.setOprateStauts(ECheckWear.CLOSE_FAIL);
                } else if (operType == 0x02 && opertateStatus == 0x01) {
                    data.setOprateStauts(ECheckWear.READ_SUCCESS);
                } else if (operType == 0x02 && opertateStatus == 0x00) {
                    data.setOprateStauts(ECheckWear.READ_FAIL);
                } else {
                    data.setOprateStauts(ECheckWear.UNKONW);
                }

                byte sportStatus = value[3];
                ESportModelStateStauts deviceStatus = null;
                // Byte 3 is the device's sport status: 0 free, 1 started earlier, 2 busy, and
                // anything else unknown.
                if (sportStatus == 0x00) {
                    deviceStatus = ESportModelStateStauts.DEVICE_FREE;
                } else if (sportStatus == 0x01) {
                    deviceStatus = ESportModelStateStauts.DEVICE_HAD_START_BEFORE;
                } else if (sportStatus == 0x02) {
                    deviceStatus = ESportModelStateStauts.DEVICE_BUSY;
                } else {
                    deviceStatus = ESportModelStateStauts.UNKNOW;
                }
                data.setDeviceStauts(deviceStatus);

                // Byte 4 is read as an unsigned sport-type number.
                int sportModel = hexInt[4];
                data.setSportModeType(sportModel);
            }
            // The listener must already be set through handleWithListener.
            listener.onSportModelStateChange(data);

        } else if (controlKey == (byte) 0xD3) {
            byte sportStatus = value[1];
            // Other 0xD3 status values are ignored.
            if (sportStatus == 0x02) {
                listener.onSportStopped();
            }

        }
    }

}
