package com.evmero.protocol.command

class G15MessageTimeout(private val sender: G15MessageHandler) : Runnable {

    /**
     * Reports the failure to the listener handleResponse set; with none set yet, nobody is told.
     */
    override fun run() {
        sender.mG15MessageListener?.onG15MessageSendFailed()
    }
}
