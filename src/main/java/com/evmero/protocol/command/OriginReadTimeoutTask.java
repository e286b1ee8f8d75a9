/*
 * Scheduled by Spo2hOriginReader so that, when it fires, the reader moves past the given day as if
 * that day's data had ended.
 */
package com.evmero.protocol.command;

import java.util.TimerTask;

final class OriginReadTimeoutTask extends TimerTask {
    int day;
    final Spo2hOriginReader reader;

    public OriginReadTimeoutTask(Spo2hOriginReader spo2hOriginReader, int day) {
        super();
        this.reader = spo2hOriginReader;
        this.day = day;
    }

    @Override
    public final void run() {
        reader.readNextDay(day);
    }
}
