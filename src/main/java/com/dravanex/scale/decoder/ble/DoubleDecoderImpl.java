/*
 * Subclass of QNDecoderImpl that adds no behaviour; its constructor passes everything straight to
 * the parent.
 */
package com.dravanex.scale.decoder.ble;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

/**
 * 二合一（类别 130）蓝牙秤的解码器。
 */
public class DoubleDecoderImpl extends QNDecoderImpl {
    public DoubleDecoderImpl(BleScale scale, BleUser user, QNDecoderCallback callback) {
        super(scale, user, callback);
    }
}
