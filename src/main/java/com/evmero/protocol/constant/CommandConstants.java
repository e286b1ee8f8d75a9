package com.evmero.protocol.constant;

/**
 * Fixed command frames under the names the commands use; the frames are command2's.
 */
public class CommandConstants {
    /**
     * These are the same array objects as command2's fields, not copies, so writing an element
     * changes both.
     */
    public static final byte[] READ_SOCIAL_MSG = com.evmero.protocol.command2.CommandConstants.deviceMsgCmd;
    /**
     * Shares command2's array, so altering its bytes alters that frame everywhere.
     */
    public static final byte[] HEART_DETECT_STOP = com.evmero.protocol.command2.CommandConstants.heartReadStopCmd;
}
