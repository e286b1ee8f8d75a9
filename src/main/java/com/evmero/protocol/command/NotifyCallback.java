/*
 * Notify callback for the OAD connection. It ignores the state code, so the flow continues only
 * through ConnectCallback.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.listener.base.INotifyResponse;

final class NotifyCallback implements INotifyResponse {
    final OadFinder finder;

    NotifyCallback(OadFinder finder) {
        this.finder = finder;
    }

    @Override
    public final void notifyState(int code) {
    }
}
