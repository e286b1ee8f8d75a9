package com.evmero.protocol.constants;

/**
 * Fixed command frames under the names the commands use; the frames are command2's.
 */
public class CommandConstants {
    /**
     * Shares command2's array, so altering its bytes alters the frame everywhere.
     */
    public static final byte[] READ_CUSTOM_SETTING = com.evmero.protocol.command2.CommandConstants.customSettingCmd;
}
