/*
 * Whatever the disconnect reply code, tells the finder's listener that the CPU type is unknown.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.listener.base.IBleWriteResponse;

final class UnknownCpuCallback implements IBleWriteResponse {
    final OadFinder finder;

    UnknownCpuCallback(OadFinder finder) {
        this.finder = finder;
    }

    @Override
    public final void onResponse(int code) {
        finder.findListener.unKnowCpu();
    }
}
