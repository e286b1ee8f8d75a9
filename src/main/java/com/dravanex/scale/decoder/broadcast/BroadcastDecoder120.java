/*
 * Broadcast decoder whose constructor keeps none of its arguments. decode only logs each payload
 * as hex, and setScale, setUser and release do nothing.
 */
package com.dravanex.scale.decoder.broadcast;

import android.content.Context;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.decoder.BroadcastDecoder;
import com.dravanex.scale.decoder.BroadcastScaleCallback;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

/**
 * 类别 120、121 广播秤的解码器。广播帧的字节布局不在给出的代码里：帧只记日志，不解出数据。
 */
public class BroadcastDecoder120 implements BroadcastDecoder {
    public BroadcastDecoder120(Context context, BleScale scale, BleUser user, BroadcastScaleCallback callback) {
    }

    @Override
    public void decode(byte[] data) {
        // Each received payload produces one debug log line and no callback.
        QNLogUtils.log("BroadcastDecoder", "undecoded broadcast: " + QNLogUtils.byte2hex(data));
    }

    @Override
    public void setScale(BleScale scale) {
    }

    @Override
    public void setUser(BleUser user) {
    }

    public void release() {
    }
}
