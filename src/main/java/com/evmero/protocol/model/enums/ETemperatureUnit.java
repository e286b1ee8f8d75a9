package com.evmero.protocol.model.enums;

/**
 * The temperature unit; its value is the code stored and sent (0 none, 1 Celsius, 2 Fahrenheit).
 */
public enum ETemperatureUnit {
    /**
     * The codes are explicit, so reordering the constants leaves the stored and sent codes
     * unchanged.
     */
    NONE(0), CELSIUS(1), FAHRENHEIT(2);

    private final int value;

    ETemperatureUnit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
