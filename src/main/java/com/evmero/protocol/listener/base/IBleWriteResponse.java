package com.evmero.protocol.listener.base;

/**
 * The status of a write: 0 when the device took it.
 */
public interface IBleWriteResponse {
    /**
     * Any code other than 0 means the device did not take the write.
     */
    void onResponse(int code);
}
