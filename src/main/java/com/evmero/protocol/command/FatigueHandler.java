/*
 * Starts and stops fatigue detection with fixed command frames and decodes the device's fatigue
 * packets into FatigueData for a listener. onReceive stores the listener and forwards a packet
 * only while the shared preference variables say fatigue detection is running. handler reads the
 * support state, device state, progress and fatigue value from bytes 1 to 4.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.constant.CommandConstants;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IFatigueDataListener;
import com.evmero.protocol.model.datas.FatigueData;
import com.evmero.protocol.model.enums.EDeviceStatus;
import com.evmero.protocol.model.enums.EFatigueStatus;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.util.VpBleByteUtil;

public final class FatigueHandler extends BaseCommand {
    IFatigueDataListener fatigueListener;

    @Override
    public final void onReceive(byte[] value, IListener listener) {
        this.fatigueListener = (IFatigueDataListener) listener;
        // Packets are dropped unless the stored preference says a fatigue measurement is in
        // progress. The listener is still replaced before this check.
        if (VpSpGetUtil.getVpSpVariInstance(mContext).isDetectingFtg()) {} else {
            return;
        }
        handler(value);
    }

    @Override
    public final void handler(byte[] value) {
        super.handler(value);
        FatigueData fatigueData = new FatigueData();
        // A packet shorter than 5 bytes is still reported, as a FatigueData with none of its
        // fields set.
        if (value.length < 5) {
        } else {
            int[] intValue = VpBleByteUtil.byte2HexToIntArr(value);
            int state = intValue[1];
            // Byte 1 gives the feature state: 0 means not supported, 1 means open, 2 means closed,
            // and anything else means unknown.
            if (0 == state) {
                fatigueData.setFatigueState(EFatigueStatus.NOT_SUPPORT);
            } else if (1 == state) {
                fatigueData.setFatigueState(EFatigueStatus.OPEN);
            } else if (2 == state) {
                fatigueData.setFatigueState(EFatigueStatus.CLOSE);
            } else {
                fatigueData.setFatigueState(EFatigueStatus.UNKONW);
            }
            int deviceState = intValue[2];
            // Byte 2 gives what the device is busy with. An unrecognised code is reported as FREE,
            // the same as 0.
            switch (deviceState) {
                case 0:
                    fatigueData.setDeviceState(EDeviceStatus.FREE);
                    break;
                case 1:
                    fatigueData.setDeviceState(EDeviceStatus.DETECT_BP);
                    break;
                case 2:
                    fatigueData.setDeviceState(EDeviceStatus.DETECT_HEART);
                    break;
                case 3:
                    fatigueData.setDeviceState(EDeviceStatus.DETECT_AUTO_FIVE);
                    break;
                case 4:
                    fatigueData.setDeviceState(EDeviceStatus.DETECT_SP);
                    break;
                case 5:
                    fatigueData.setDeviceState(EDeviceStatus.DETECT_FTG);
                    break;
                default:
                    fatigueData.setDeviceState(EDeviceStatus.FREE);
                    break;
            }
            // Byte 3 holds the measurement progress and byte 4 holds the fatigue value.
            int process = intValue[3];
            fatigueData.setProgress(process);
            int fatigueValue = intValue[4];
            fatigueData.setValue(fatigueValue);
        }
        this.fatigueListener.onFatigueDataListener(fatigueData);


    }

    @Override
    public final void startDetectFatigue(BluetoothClient client, String mac, BleWriteResponse writeResponse) {
        super.startDetectFatigue(client, mac, writeResponse);
        byte[] data = CommandConstants.FATIGUE_START;
        super.send(data, client, mac, writeResponse);
    }

    @Override
    public final void stopDetectFatigue(BluetoothClient client, String mac, BleWriteResponse writeResponse) {
        super.stopDetectFatigue(client, mac, writeResponse);
        byte[] data = CommandConstants.FATIGUE_STOP;
        super.send(data, client, mac, writeResponse);
    }


}
