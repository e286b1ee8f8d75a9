/*
 * Whatever the disconnect reply code, schedules FindOadDeviceTask after the finder's
 * disconnectDelay on a new Timer, stored so the task can cancel it.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.listener.base.IBleWriteResponse;

import java.util.Timer;

final class DisconnectCallback implements IBleWriteResponse {
    final OadFinder finder;
    Timer timer;

    DisconnectCallback(OadFinder finder) {
        this.finder = finder;
    }

    @Override
    public final void onResponse(int code) {
        timer = new Timer();
        timer.schedule(new FindOadDeviceTask(this), finder.disconnectDelay);
    }
}
