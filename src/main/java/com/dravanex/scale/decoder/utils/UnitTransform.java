package com.dravanex.scale.decoder.utils;

import app.scale.sdk.config.UnitConverter;

/**
 * SDK 单位码转成下发给广播秤的单位码（秤的单位码，同 UnitConverter.toScaleUnit）。
 */
public class UnitTransform {
    public static int bleToBroadcast(int unit) {
        return UnitConverter.toScaleUnit(unit);
    }
}
