/*
 * Decoder contract for scales that only advertise: raw payload in, with the target scale and user
 * settable.
 */
package com.dravanex.scale.decoder;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

/**
 * 广播秤的解码器：ScaleBroadcastService 把匹配秤的广播字节交给它。
 */
public interface BroadcastDecoder {
    void decode(byte[] data);

    void setScale(BleScale scale);

    void setUser(BleUser user);
}
