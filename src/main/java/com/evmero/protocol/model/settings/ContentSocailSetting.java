package com.evmero.protocol.model.settings;

/**
 * An app's message to show on the device.
 */
public class ContentSocailSetting extends ContentSetting {
}
