package com.evmero.protocol.command

class G15MessageTimeout(private val sender: G15MessageHandler) : Runnable {

    /**
     * Needs handleResponse to have set the listener first, or this throws when the lateinit
     * property is read.
     */
    override fun run() {
        sender.mG15MessageListener.onG15MessageSendFailed()
    }
}
