/*
 * Sends a QR code record to the device and reports the device's verdict. sendQRCode keeps the
 * model and writes its type, content, name, group and number into one buffer, each as a tagged,
 * length-prefixed field. It then cuts that buffer into MTU-sized packets and writes them in order.
 * handleResponse later maps the reply's third byte to success or failure on the listener it is
 * given.
 */
package com.evmero.protocol.command

import android.os.Handler
import android.os.Looper
import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.connect.response.BleWriteResponse
import com.evmero.protocol.BaseCommand
import com.evmero.protocol.VPOperateManager
import com.evmero.protocol.listener.base.IListener
import com.evmero.protocol.listener.data.IG15QRCodeSendListener
import com.evmero.protocol.model.G15QRCode
import com.evmero.protocol.shareprence.VpSpGetUtil

class G15QRCodeSender : BaseCommand() {
    private val mHandler = Handler(Looper.getMainLooper())
    lateinit var mG15QRCodeSendListener: IG15QRCodeSendListener
    lateinit var qrCode: G15QRCode

    override fun sendQRCode(
        mClient: BluetoothClient?,
        mac: String?,
        response: BleWriteResponse?,
        g15QRCode: G15QRCode
    ) {
        super.sendQRCode(mClient, mac, response, g15QRCode)
        qrCode = g15QRCode

        // qRCodeCmdByteLength must cover all five fields plus their two-byte tag and length
        // headers, or the writes below run past the end of the buffer.
        val command = ByteArray(g15QRCode.qRCodeCmdByteLength)
        var index = 0
        // Type field: tag 0xa0, length 1, then the single type byte.
        command[index++] = 0xa0.toByte()
        command[index++] = 0x01
        command[index++] = g15QRCode.qrType.toByte()

        command[index++] = 0xa1.toByte()
        command[index++] = g15QRCode.qrContentByteLength.toByte()
        for (i in g15QRCode.qrContentBytes.indices) {
            command[index + i] = g15QRCode.qrContentBytes[i]
        }
        index += g15QRCode.qrContentByteLength

        command[index++] = 0xa2.toByte()
        command[index++] = g15QRCode.qrNameByteLength.toByte()
        for (i in g15QRCode.qrNameBytes.indices) {
            command[index + i] = g15QRCode.qrNameBytes[i]
        }
        index += g15QRCode.qrNameByteLength

        command[index++] = 0xa3.toByte()
        command[index++] = g15QRCode.qrGroupByteLength.toByte()
        for (i in g15QRCode.qrGroupBytes.indices) {
            command[index + i] = g15QRCode.qrGroupBytes[i]
        }
        index += g15QRCode.qrGroupByteLength

        // The number field ends the buffer, so index is not advanced after it.
        command[index++] = 0xa4.toByte()
        command[index++] = g15QRCode.qrNumberByteLength.toByte()
        for (i in g15QRCode.qrNumberBytes.indices) {
            command[index + i] = g15QRCode.qrNumberBytes[i]
        }

        // 按MTU分包发送，每包以0xbb 0x01开头
        val spUtil = VpSpGetUtil.getVpSpVariInstance(VPOperateManager.mContext)
        // The stored MTU is used, but never less than 20; each packet gives two bytes to its
        // header and the rest to payload.
        val mtuSize: Int = 20.coerceAtLeast(spUtil.mtuValue)
        val effectiveSize = mtuSize - SERIAL_BYTE_LENGTH
        // Ceiling division, for example: a 40-byte command with a 20-byte MTU has 18 payload bytes
        // per packet. 40 / 18 = 2 with 4 left over, so 3 packets, the last holding 4 bytes and 14
        // zeros.
        var listSize = g15QRCode.qRCodeCmdByteLength / effectiveSize
        if (g15QRCode.qRCodeCmdByteLength % effectiveSize != 0) listSize += 1  // 最后一包发完
        val sendDataList = ArrayList<ByteArray>(listSize)
        for (i in 0 until listSize) {
            val sendData = ByteArray(mtuSize)
            sendData[0] = 0xbb.toByte()
            sendData[1] = 0x01
            for (j in 0 until effectiveSize) {
                val offset = i * effectiveSize + j
                if (offset < g15QRCode.qRCodeCmdByteLength) {
                    sendData[SERIAL_BYTE_LENGTH + j] = command[offset]
                } else {  //最后一包，不足前面的20--整包
                    sendData[SERIAL_BYTE_LENGTH + j] = 0x00  // write 0
                }
            }
            sendDataList.add(sendData)
        }

        // Packets go to send in list order; nothing here waits between writes.
        sendDataList.forEach {
            send(it, mClient, mac, response)
        }
    }

    override fun handleResponse(bs: ByteArray?, listener: IListener?) {
        super.handleResponse(bs, listener)
        if (listener == null) return
        mG15QRCodeSendListener = listener as IG15QRCodeSendListener
        if (null != bs) {
            // Third byte 0 reports failure and 1 success; any other value notifies nobody.
            if (bs[2] == 0x00.toByte()) {
                mG15QRCodeSendListener?.onG15QRCodeSendFailed()
            } else if (bs[2] == 0x01.toByte()) {
                mG15QRCodeSendListener?.onG15QRCodeSendSuccess()
            }
        }
    }

    companion object {
        /**
         * Length of the 0xbb 0x01 header that starts every packet, taken off the MTU to get the
         * payload size.
         */
        private const val SERIAL_BYTE_LENGTH = 2
    }
}
