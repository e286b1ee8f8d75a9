package com.evmero.protocol.model.enums;

/**
 * The state of a heart rate reading.
 */
public enum EHeartStatus {
    /**
     * If ordinal() is ever persisted, append new states at the end.
     */
    STATE_INIT, STATE_HEART_WEAR_ERROR, STATE_HEART_NORMAL, STATE_HEART_BUSY
}
