package com.evmero.protocol.model.settings;

/**
 * An SMS in the rugged-watch format to show on the device.
 */
public class SoldierContentSetting extends ContentSetting {
}
