package com.evmero.protocol.model.enums;

/**
 * The status byte of a 0xA1 password reply.
 */
public enum EPwdStatus {
    /**
     * Statuses come in success and fail pairs, plus CHECK_AND_TIME_SUCCESS and UNKNOW.
     */
    CHECK_SUCCESS, CHECK_FAIL, SETTING_SUCCESS, SETTING_FAIL, READ_SUCCESS, READ_FAIL, CHECK_AND_TIME_SUCCESS, UNKNOW
}
