package com.evmero.protocol.listener.base;

/**
 * A device's connection changes: 16 connected, 32 disconnected.
 */
public interface IABleConnectStatusListener {
    /**
     * The mac says which device the status belongs to.
     */
    void onConnectStatusChanged(String mac, int status);
}
