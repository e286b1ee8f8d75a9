package com.evmero.protocol.model.enums;

/**
 * The kind of notification content sent to the device.
 */
public enum ESocailMsg {
    /**
     * ContentSetting keeps this value in a protected field for its subclasses to set.
     */
    SMS, PHONE, G15MSG
}
