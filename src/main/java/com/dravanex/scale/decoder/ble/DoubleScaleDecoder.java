/*
 * Subclass of ScaleDecoder with no added behaviour; the constructor only forwards its arguments.
 */
package com.dravanex.scale.decoder.ble;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

/**
 * 二合一（类别 130）蓝牙秤在 ScaleBleService 里的解码器。
 */
public class DoubleScaleDecoder extends ScaleDecoder {
    public DoubleScaleDecoder(BleScale scale, BleUser user, BleScaleCallback callback) {
        super(scale, user, callback);
    }
}
