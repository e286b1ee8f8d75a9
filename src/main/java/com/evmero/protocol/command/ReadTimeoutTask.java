/*
 * Timer task that runs OriginDataReader.processDay for its scheduled day when a read times out.
 */
package com.evmero.protocol.command;

import java.util.TimerTask;

final class ReadTimeoutTask extends TimerTask {
    int day;
    final OriginDataReader owner;

    public ReadTimeoutTask(OriginDataReader reader, int day) {
        owner = reader;
        this.day = day;
    }

    @Override
    public final void run() {
        owner.processDay(day);
    }
}
