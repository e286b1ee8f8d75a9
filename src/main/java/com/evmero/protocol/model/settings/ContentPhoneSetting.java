package com.evmero.protocol.model.settings;

/**
 * An incoming call to show on the device.
 */
public class ContentPhoneSetting extends ContentSetting {
}
