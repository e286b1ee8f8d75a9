/*
 * Fires once after the OAD delay, starts a device scan handled by OadScanCallback, then cancels
 * its Timer so the background thread ends.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.VPOperateManager;

import java.util.TimerTask;

final class StartScanTask extends TimerTask {
    final OadEnterCallback callback;

    StartScanTask(OadEnterCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        VPOperateManager manager = VPOperateManager.getMangerInstance(callback.finder.mContext);
        manager.startScanDevice(new OadScanCallback(callback.finder));
        callback.timer.cancel();
    }
}
