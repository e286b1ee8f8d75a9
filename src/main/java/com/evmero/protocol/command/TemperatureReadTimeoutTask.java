/*
 * Finishes a day's temperature read when its timeout fires, passing the stored day to the reader's
 * onBatchComplete.
 */
package com.evmero.protocol.command;

import java.util.TimerTask;

final class TemperatureReadTimeoutTask extends TimerTask {
    final OriginTemperatureReader reader;
    int day;

    public TemperatureReadTimeoutTask(OriginTemperatureReader reader, int day) {
        this.reader = reader;
        this.day = day;

    }

    @Override
    public final void run() {
        reader.onBatchComplete(this.day);
    }
}
