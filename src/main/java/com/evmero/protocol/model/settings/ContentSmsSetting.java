package com.evmero.protocol.model.settings;

/**
 * An SMS to show on the device.
 */
public class ContentSmsSetting extends ContentSetting {
}
