/*
 * Pairs one block's header with the payload bytes collected for it.
 */
package com.evmero.protocol.command;

final class DataPacket {
    DfHead head;
    byte[] content;
    final FiveMinuteParser parser;

    DataPacket(FiveMinuteParser parser) {
        this.parser = parser;
    }
}
