/*
 * Sends the commands that turn the device's find-device function on or off or read its state, and
 * turns each reply into a FindDeviceData status for the listener. onReceive stores the listener
 * and then calls handler, which combines a result byte and an operation byte into one of the
 * success or failure statuses.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.constant.CommandConstants;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IFindDeviceDatalistener;
import com.evmero.protocol.model.datas.FindDeviceData;
import com.evmero.protocol.model.enums.EFindDeviceStatus;

public final class FindDeviceHandler extends BaseCommand {
    IFindDeviceDatalistener findDeviceListener;

    @Override
    public final void onReceive(byte[] value, IListener listener) {
        this.findDeviceListener = (IFindDeviceDatalistener) listener;
        handler(value);
    }

    @Override
    public final void controlFindDevice(BluetoothClient client, String mac, BleWriteResponse writeResponse, boolean isOpen) {
        super.controlFindDevice(client, mac, writeResponse, isOpen);
        // Chooses between the open and close frames; readFindDevice sends the read frame.
        if (isOpen) {
            byte[] data = CommandConstants.FIND_DEVICE_OPEN;
            super.send(data, client, mac, writeResponse);
        } else {
            byte[] data = CommandConstants.FIND_DEVICE_CLOSE;
            super.send(data, client, mac, writeResponse);
        }
    }

    @Override
    public final void handler(byte[] value) {
        super.handler(value);
        FindDeviceData findDeviceData = new FindDeviceData();
        EFindDeviceStatus status;
        // A reply shorter than 4 bytes is still reported, with status UNKONW.
        if (value.length < 4) {
            status = EFindDeviceStatus.UNKONW;
        } else {
            // Byte 1 is the result, and only 1 counts as success. Byte 2 is the operation: 1 means
            // open, 0 means close, and any other value is treated as a read. For example, bytes 1
            // and 2 equal to 1 and 0 give CLOSE_SUCCESS. The bytes are signed, so 0xFF becomes -1,
            // which counts as a failure or a read.
            int result = value[1];
            int operation = value[2];
            if (1 == operation) {
                status = 1 == result ? EFindDeviceStatus.OPEN_SUCCESS : EFindDeviceStatus.OPEN_FAIL;
            } else if (0 == operation) {
                status = 1 == result ? EFindDeviceStatus.CLOSE_SUCCESS : EFindDeviceStatus.CLOSE_FAIL;
            } else {
                status = 1 == result ? EFindDeviceStatus.READ_SUCCESS : EFindDeviceStatus.READ_FAIL;
            }
        }
        findDeviceData.setStatus(status);
        // The listener comes from onReceive, so handler must not be called before a listener has
        // been set.
        findDeviceListener.onFindDevice(findDeviceData);
    }

    @Override
    public final void readFindDevice(BluetoothClient client, String mac, BleWriteResponse writeResponse) {
        super.readFindDevice(client, mac, writeResponse);
        byte[] data = CommandConstants.FIND_DEVICE_READ;
        super.send(data, client, mac, writeResponse);
    }
}
