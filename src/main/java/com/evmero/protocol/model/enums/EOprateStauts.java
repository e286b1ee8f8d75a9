package com.evmero.protocol.model.enums;

/**
 * The result byte of a setting reply: 0 fail, 1 success.
 */
public enum EOprateStauts {
    /**
     * The declaration order puts OPRATE_FAIL at ordinal 0 and OPRATE_SUCCESS at 1, matching the
     * result byte.
     */
    OPRATE_FAIL, OPRATE_SUCCESS, UNKNOW
}
