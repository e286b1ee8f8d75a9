/*
 * Runs the find-device exchange with the device over BLE. sendFindCommand writes a 20-byte start
 * or stop frame. handleResponse sends each reply either to a find-phone listener or to a
 * find-device listener, chosen by the reply's second byte. A start or stop reply carries the
 * device's search status in its third byte.
 */
package com.evmero.protocol.command

import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.connect.response.BleWriteResponse
import com.evmero.protocol.BaseCommand
import com.evmero.protocol.listener.base.IListener
import com.evmero.protocol.listener.data.IFindDevicelistener
import com.evmero.protocol.listener.data.IFindPhonelistener

class FindDeviceByPhoneHandler : BaseCommand() {

    private var startCmd = 0x0a.toByte()
    private var stopCmd = 0x0b.toByte()

    @Override
    override fun handleResponse(bs: ByteArray?, listener: IListener) {
        super.handler(bs)
        // A second byte of 0 asks the phone to ring. If this branch is taken and the listener is
        // not an IFindPhonelistener, the reply is dropped instead of reaching the find-device
        // branch.
        if (bs != null && bs.size > 2 && bs[1] == 0.toByte()) {
            if (listener is IFindPhonelistener) {
                listener.findPhone()
            }
        } else if (listener is IFindDevicelistener) {
            if (bs != null && bs.size > 3) {
                // Values 10 and 11 equal startCmd and stopCmd, so replies to both start and stop
                // carry a status byte.
                if (bs[1] == 10.toByte()) {
                    handleFindState(bs, listener)
                } else if (bs[1] == 11.toByte()) {
                    handleFindState(bs, listener)
                }
            }
        }
    }

    @Override
    override fun sendFindCommand(
        mClient: BluetoothClient?,
        mac: String?,
        response: BleWriteResponse?,
        isStart: Int
    ) {
        super.sendFindCommand(mClient, mac, response, isStart)
        var command: ByteArray = ByteArray(20)
        // isStart 1 starts the search and 2 stops it; any other value writes the 20-byte all-zero
        // array as allocated.
        if (isStart == 1) {
            command = buildFindCommand(startCmd)
        } else if (isStart == 2) {
            command = buildFindCommand(stopCmd)
        }
        super.writeCommand(mClient, mac, response, command)
    }

    companion object {
        private fun handleFindState(bs: ByteArray, listener: IFindDevicelistener) {
            // Status 0 reports the feature as unsupported, 1 still searching, 2 found and 3 not
            // found; other values notify nobody.
            if (bs[2] == 0.toByte()) {
                listener?.unSupportFindDeviceByPhone()
            } else if (bs[2] == 1.toByte()) {
                listener?.findingDevice()
            } else if (bs[2] == 2.toByte()) {
                listener?.findedDevice()
            } else if (bs[2] == 3.toByte()) {
                listener?.unFindDevice()
            }
        }

        /**
         * 构建ing寻找设备/停止寻找设备指令.
         */
        private fun buildFindCommand(command: Byte): ByteArray {
            // The frame is 0xb5, then the command byte, then 18 zero bytes that fill the 20-byte
            // write.
            val send = ByteArray(20)
            send[0] = 0xb5.toByte()
            send[1] = command.toByte()
            return send
        }
    }
}
