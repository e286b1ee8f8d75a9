package com.evmero.protocol.listener.base;

/**
 * The result of turning the device's notifications on: 0 when they are on.
 */
public interface INotifyResponse {
    /**
     * A nonzero state means notifications did not turn on.
     */
    void notifyState(int state);
}
