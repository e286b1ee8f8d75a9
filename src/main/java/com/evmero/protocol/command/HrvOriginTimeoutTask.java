/*
 * Timer task that, once a day's read timeout fires, makes the owning HrvOriginReader move past
 * that day through readNextDay.
 */
package com.evmero.protocol.command;

import java.util.TimerTask;

final class HrvOriginTimeoutTask extends TimerTask {
    int day;
    final HrvOriginReader owner;

    public HrvOriginTimeoutTask(HrvOriginReader reader, int day) {
        owner = reader;
        this.day = day;
    }


    @Override
    public final void run() {
        owner.readNextDay(day);
    }
}
