package com.evmero.protocol.model.enums;

/**
 * Whether a 0xB8 reply answers a read or a setting.
 */
public enum ECustomStatus {
    /**
     * Only the first two report success, so UNKNOW must be handled too.
     */
    READ_SUCCESS, SETTING_SUCCESS, UNKNOW
}
