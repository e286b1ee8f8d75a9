package com.dravanex.scale.decoder.utils;

/**
 * SDK 单位码转成下发给广播秤的单位码。广播帧的单位码不在给出的代码里（也不发出，见 QNAdvertiseManager）：原样给出。
 */
public class UnitTransform {
    /**
     * Returns its input unchanged, so unit 3 gives 3.
     */
    public static int bleToBroadcast(int unit) {
        return unit;
    }
}
