/*
 * Reports whether a message push reached the device. startTimeout arms a 500 ms failure callback
 * on the main looper, and a matching reply in handleResponse cancels it and reports success. The
 * listener is taken from handleResponse, so the timeout can only report failure once a reply has
 * arrived.
 */
package com.evmero.protocol.command

import android.os.Handler
import android.os.Looper
import com.evmero.protocol.BaseCommand
import com.evmero.protocol.listener.base.IListener
import com.evmero.protocol.listener.data.IG15MessageListener

class G15MessageHandler : BaseCommand() {
    private val mHandler = Handler(Looper.getMainLooper())
    private val timeoutTask = G15MessageTimeout(this)
    var mG15MessageListener: IG15MessageListener? = null

    override fun handleResponse(bs: ByteArray?, listener: IListener?) {
        super.handleResponse(bs, listener)
        if (listener == null) return
        mG15MessageListener = listener as IG15MessageListener

        if (null != bs && bs.size > 10 && bs[1] == 0xfe.toByte()) {
            val totalCount = bs[3]
            // Bytes 3 and 4 must match. As signed bytes, counts of 0x80 or more fail the > 0 test.
            if (totalCount > 0 && totalCount == bs[4]) {
                mHandler.removeCallbacks(timeoutTask)
                mG15MessageListener?.onG15MessageSendSuccess()
            }
        }
    }

    fun startTimeout() {
        // Removing first makes repeated calls restart the 500 ms window instead of queuing extra
        // callbacks.
        mHandler.removeCallbacks(timeoutTask)
        mHandler.postDelayed(timeoutTask, 500L)
    }
}
