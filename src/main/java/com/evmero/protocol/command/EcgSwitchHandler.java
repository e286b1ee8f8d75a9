/*
 * Reads, enables or disables the device's ECG switch, and reports the device's reply to a
 * listener. Each command is a 20-byte frame starting 0x94 0x05, with an action byte followed by
 * four fixed marker bytes. The handler accepts only replies that carry the same marker bytes in
 * positions 3 to 6. onReceive must supply the listener, because replies are silently skipped while
 * no listener is set.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IECGSwitchListener;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.util.VpBleByteUtil;

public final class EcgSwitchHandler extends BaseCommand {
    BluetoothClient client;
    String deviceMac;
    BleWriteResponse writeResponse;
    private IECGSwitchListener ecgSwitchListener;

    /**
     * Keeps the latest client, MAC address and write callback in fields, then sends the frame.
     */
    private void sendCommand(BluetoothClient client, String mac, BleWriteResponse writeResponse, byte[] bytes) {
        this.client = client;
        this.deviceMac = mac;
        this.writeResponse = writeResponse;
        send(bytes, client, mac, writeResponse);
    }

    /**
     * Byte 2 holds the action: 3 reads, 1 opens, 2 closes. Bytes 3 to 6 are constant markers, and
     * the rest of the frame is zero.
     */
    private static byte[] buildSwitchCommand(byte action) {
        byte[] data = new byte[20];
        data[0] = (byte) 0x94;
        data[1] = (byte) 0x05;
        data[2] = action;
        data[3] = (byte) 0x55;
        data[4] = (byte) 0x01;
        data[5] = (byte) 0x73;
        data[6] = (byte) 0x40;
        return data;
    }

    public final void readEcgSwitch(BluetoothClient client, String mac, BleWriteResponse writeResponse) {
        sendCommand(client, mac, writeResponse, buildSwitchCommand((byte) 0x03));
    }

    public final void openEcgSwitch(BluetoothClient client, String mac, BleWriteResponse writeResponse) {
        sendCommand(client, mac, writeResponse, buildSwitchCommand((byte) 0x01));
    }

    public final void closeEcgSwitch(BluetoothClient client, String mac, BleWriteResponse writeResponse) {
        sendCommand(client, mac, writeResponse, buildSwitchCommand((byte) 0x02));
    }

    @Override
    public final void onReceive(byte[] value, IListener listener) {
        this.ecgSwitchListener = (IECGSwitchListener) listener;
        handler(value);
    }

    @Override
    public final void handler(byte[] value) {
        super.handler(value);
        if (value.length < 20) {
            return;
        }
        // The same four marker bytes used in outgoing frames identify a switch reply. Packets
        // without them, or shorter than 20 bytes, are ignored.
        if (value[3] == (byte) 0x55
                && value[4] == (byte) 0x01
                && value[5] == (byte) 0x73
                && value[6] == (byte) 0x40) {
            if (ecgSwitchListener != null) {
                // Byte 2 holds the status: 0 means unsupported, 1 means open, 2 means closed. Any
                // other value sends no callback.
                int status = VpBleByteUtil.byte2HexToIntArr(value)[2];
                if (0 == status) {
                    this.ecgSwitchListener.onECGSwitchStatusChanged(EFunctionStatus.UNSUPPORT);
                } else if (1 == status) {
                    this.ecgSwitchListener.onECGSwitchStatusChanged(EFunctionStatus.SUPPORT_OPEN);
                } else if (2 == status) {
                    this.ecgSwitchListener.onECGSwitchStatusChanged(EFunctionStatus.SUPPORT_CLOSE);
                }
            }
        }

    }
}
