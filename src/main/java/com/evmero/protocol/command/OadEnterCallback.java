/*
 * After the enter-OAD write, only reply code 0 schedules StartScanTask after the finder's
 * oadDelay, on a Timer that the task cancels. Other codes start no scan and report nothing.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.listener.base.IBleWriteResponse;

import java.util.Timer;

final class OadEnterCallback implements IBleWriteResponse {
    final OadFinder finder;
    Timer timer;

    OadEnterCallback(OadFinder finder) {
        this.finder = finder;
    }

    @Override
    public final void onResponse(int code) {
        if (code == 0) {
            timer = new Timer();
            timer.schedule(new StartScanTask(this), finder.oadDelay);
        }
    }
}
