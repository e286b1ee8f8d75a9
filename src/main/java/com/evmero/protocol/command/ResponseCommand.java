/*
 * Sends a fixed 20-byte request with type byte 5. For any reply whose byte 1 is 5, byte 2 goes to
 * the stored IResponseListener; other replies get only the base-class handling.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IResponseListener;

public final class ResponseCommand extends BaseCommand {
    IResponseListener responseListener;

    @Override
    public final void requestResponse(BluetoothClient client, String mac, BleWriteResponse response) {
        super.requestResponse(client, mac, response);
        byte[] cmd = new byte[20];
        cmd[0] = -73;
        cmd[1] = 5;
        super.send(cmd, client, mac, response);
    }

    @Override
    public final void handleData(byte[] value, IListener listener) {
        super.handleData(value, listener);
        this.responseListener = (IResponseListener) listener;
        // Byte 1 must match the type byte 5 sent in requestResponse.
        if (value[1] == 5) {
            this.responseListener.response(value[2]);
        }
    }
}
