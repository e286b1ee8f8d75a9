/*
 * Shared holder, reached through getInstance, for references to the active decoders; it offers
 * setters only.
 */
package com.dravanex.scale.config;

import com.dravanex.scale.decoder.ble.QNDecoderImpl;

/**
 * 持有当前在用的解码器（蓝牙秤或广播秤的），服务结束时置空。
 */
public class DecoderAdapterManager {
    private static final DecoderAdapterManager INSTANCE = new DecoderAdapterManager();
    /**
     * Typed as Object, so any decoder kind can be stored here without a cast.
     */
    private Object configAdapter;
    /**
     * Holds a QNDecoderImpl, which covers its subclasses such as DoubleDecoderImpl and
     * ScaleDecoder.
     */
    private QNDecoderImpl doubleDecoderAdapter;

    public static DecoderAdapterManager getInstance() {
        return INSTANCE;
    }

    public void setConfigAdapter(Object configAdapter) {
        this.configAdapter = configAdapter;
    }

    public void setDoubleDecoderAdapter(QNDecoderImpl doubleDecoderAdapter) {
        this.doubleDecoderAdapter = doubleDecoderAdapter;
    }
}
