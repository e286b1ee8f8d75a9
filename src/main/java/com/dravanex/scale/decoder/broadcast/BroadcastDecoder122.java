/*
 * Inherits all of BroadcastDecoder120's behaviour unchanged. The constructor forwards its four
 * arguments and adds nothing, so payloads from this category are likewise only logged.
 */
package com.dravanex.scale.decoder.broadcast;

import android.content.Context;

import com.dravanex.scale.decoder.BroadcastScaleCallback;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

/**
 * 类别 122 广播秤的解码器（帧布局同样未知，见 BroadcastDecoder120）。
 */
public class BroadcastDecoder122 extends BroadcastDecoder120 {
    public BroadcastDecoder122(Context context, BleScale scale, BleUser user, BroadcastScaleCallback callback) {
        super(context, scale, user, callback);
    }
}
