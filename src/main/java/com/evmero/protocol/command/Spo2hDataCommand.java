/*
 * Starts and stops SpO2 detection with fixed commands and decodes the device's status packets into
 * Spo2hData for the stored listener. handleData passes a packet to handler only while the
 * preferences report that detection is running. Otherwise the packet is dropped and the listener
 * is not called.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.constant.CommandConstants;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISpo2hDataListener;
import com.evmero.protocol.model.datas.Spo2hData;
import com.evmero.protocol.model.enums.EDeviceStatus;
import com.evmero.protocol.model.enums.ESPO2HStatus;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.VpBleByteUtil;

public final class Spo2hDataCommand extends BaseCommand {
    ISpo2hDataListener spo2hListener;

    @Override
    public final void handleData(byte[] value, IListener listener) {
        this.spo2hListener = (ISpo2hDataListener) listener;
        if (VpSpGetUtil.getVpSpVariInstance(this.mContext).isDetectingSpo2h()) {
            handler(value);
        }
    }

    @Override
    public final void startDetectSpo2h(BluetoothClient client, String mac, BleWriteResponse response) {
        super.startDetectSpo2h(client, mac, response);
        super.send(CommandConstants.START_SPO2H, client, mac, response);
    }

    @Override
    public final void stopDetectSpo2h(BluetoothClient client, String mac, BleWriteResponse response) {
        super.stopDetectSpo2h(client, mac, response);
        super.send(CommandConstants.STOP_SPO2H, client, mac, response);
    }

    @Override
    public final void handler(byte[] value) {
        super.handler(value);
        Spo2hData data = new Spo2hData();
        // Packets shorter than 4 bytes still produce a callback, with a Spo2hData whose fields are
        // left unset.
        if (value.length >= 4) {
            int[] valueInts = VpBleByteUtil.byte2HexToIntArr(value);
            int status = valueInts[1];
            ESPO2HStatus spState = ESPO2HStatus.UNKONW;
            // Status codes 0, 1 and 2 map to NOT_SUPPORT, OPEN and CLOSE; any other code stays
            // UNKONW.
            if (status == 0) {
                spState = ESPO2HStatus.NOT_SUPPORT;
            } else if (status == 1) {
                spState = ESPO2HStatus.OPEN;
            } else if (status == 2) {
                spState = ESPO2HStatus.CLOSE;
            }
            data.setSpState(spState);
            int deviceStatus = valueInts[2];
            // Device codes 0 to 5 select what the device is busy with; unknown codes fall back to
            // FREE, the same as 0.
            EDeviceStatus deviceState = EDeviceStatus.FREE;
            if (deviceStatus == 0) {
                deviceState = EDeviceStatus.FREE;
            } else if (deviceStatus == 1) {
                deviceState = EDeviceStatus.DETECT_BP;
            } else if (deviceStatus == 2) {
                deviceState = EDeviceStatus.DETECT_HEART;
            } else if (deviceStatus == 3) {
                deviceState = EDeviceStatus.DETECT_AUTO_FIVE;
            } else if (deviceStatus == 4) {
                deviceState = EDeviceStatus.DETECT_SP;
            } else if (deviceStatus == 5) {
                deviceState = EDeviceStatus.DETECT_FTG;
            }
            data.setDeviceState(deviceState);
            data.setValue(valueInts[3]);
            int checking = valueInts[4];
            // Codes 1 and 2 both mean a check is running, and only then is byte 5 taken as its
            // progress; other codes leave the progress unset.
            if (checking == 1 || checking == 2) {
                data.setChecking(true);
                data.setCheckingProgress(valueInts[5]);
            } else {
                data.setChecking(false);
            }
        }
        // A rate value is read from offset 7 only in full 20-byte packets whose byte 6 is 6; this
        // check compares the raw signed byte.
        if (value.length >= 20 && value[6] == 6) {
            int[] rateInts = VpBleByteUtil.byte2HexToIntArr(value);
            data.setRateValue(rateInts[7]);
        }
        this.spo2hListener.onSpO2HADataChange(data);
    }
}
