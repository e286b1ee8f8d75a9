/*
 * Turns heart-rate packets from the device into HeartData events, and sends the packets that start
 * and stop heart detection. bindListener stores the listener and parses a packet only while the
 * stored preference says detection is running. handler reads the rate from byte 1 and a status
 * from byte 5, classifies them and passes the result to the listener. The listener is called
 * without a null check, so it must be bound before handler runs.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IHeartDataListener;
import com.evmero.protocol.model.datas.HeartData;
import com.evmero.protocol.model.enums.EHeartStatus;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.VpBleByteUtil;

public class HeartDataCommand extends BaseCommand {

    private static final String TAG = "HeartDataCommand";
    IHeartDataListener listener;

    @Override
    public final void bindListener(byte[] data, IListener listener) {
        this.listener = (IHeartDataListener) listener;
        // Packets that arrive while the stored detecting flag is false are dropped and never reach
        // the listener.
        if (VpSpGetUtil.getVpSpVariInstance(mContext).isDetectingHeart()) {
            handler(data);
        }
    }

    @Override
    public void handler(byte[] datas) {
        super.handler(datas);
        HeartData heartData = new HeartData();
        int[] ints = VpBleByteUtil.byte2HexToIntArr(datas);
        int status = 0;
        heartData.setHeartStatus(EHeartStatus.STATE_INIT);
        // Missing bytes default to 0: a packet shorter than 2 bytes gives rate 0, and one shorter
        // than 6 bytes gives status 0.
        int heart = ints.length >= 2 ? ints[1] : 0;
        status = ints.length >= 6 ? ints[5] : status;
        // Status 0 or 2 means the rate is usable. A rate of 72 gives NORMAL, 1 or 2 gives
        // WEAR_ERROR, and 0 or 220 keeps STATE_INIT; any other status gives BUSY whatever the
        // rate.
        if (status == 0 || status == 2) {
            if (heart == 1 || heart == 2) {//没带手表
                heartData.setHeartStatus(EHeartStatus.STATE_HEART_WEAR_ERROR);
            } else if (30 <= heart && heart <= 200) {
                heartData.setHeartStatus(EHeartStatus.STATE_HEART_NORMAL);
            }
        } else {
            heartData.setHeartStatus(EHeartStatus.STATE_HEART_BUSY);
        }
        // The raw rate is passed on even when the status is not normal.
        heartData.setData(heart);
        listener.onDataChange(heartData);
    }

    @Override
    public final void startHeartDetect(BluetoothClient client, String address, BleWriteResponse writeRsp) {
        super.startHeartDetect(client, address, writeRsp);
        // The start packet is 20 bytes: -48, then 1, then zeros.
        byte[] detect = new byte[20];
        detect[0] = -48;
        detect[1] = 1;
        super.send(detect, client, address, writeRsp);
    }

    @Override
    public final void stopHeartDetect(BluetoothClient client, String address, BleWriteResponse writeRsp) {
        super.stopHeartDetect(client, address, writeRsp);
        super.send(com.evmero.protocol.constant.CommandConstants.HEART_DETECT_STOP, client, address, writeRsp);
    }
}
