package com.evmero.protocol.model.enums;

/**
 * The clock the device shows.
 */
public enum ETimeMode {
    /**
     * Carries no explicit codes, unlike ETemperatureUnit, so ordinal() is its only number.
     */
    MODE_12, MODE_24
}
