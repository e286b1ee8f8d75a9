/*
 * Issues the primary and secondary control requests to a device: each override first runs the base
 * class's handling of the same call, then sends a fixed command frame from CommandConstants to the
 * given address, with the write result reported through the supplied response.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.constants.CommandConstants;

public final class ControlCommandHandler extends BaseCommand {

    @Override
    public final void requestControlPrimary(BluetoothClient client, String address, BleWriteResponse response) {
        super.requestControlPrimary(client, address, response);
        super.send(CommandConstants.CONTROL_PRIMARY, client, address, response);
    }

    @Override
    public final void requestControlSecondary(BluetoothClient client, String address, BleWriteResponse response) {
        super.requestControlSecondary(client, address, response);
        super.send(CommandConstants.CONTROL_SECONDARY, client, address, response);
    }

}
