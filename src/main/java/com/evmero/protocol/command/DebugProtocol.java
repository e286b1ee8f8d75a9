/*
 * Decodes debug status frames, where byte 1 is the on/off flag and byte 2 is a command code looked
 * up in DebugCmd; both results go to the listener.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IF2DebugListener;
import com.evmero.protocol.model.enums.DebugCmd;

public final class DebugProtocol extends BaseCommand {
    private IF2DebugListener debugListener;

    @Override
    public void parseData(byte[] data, IListener iListener) {
        this.debugListener = (IF2DebugListener) iListener;
        handler(data);
    }

    @Override
    public void handler(byte[] data) {
        super.handler(data);
        if (data.length < 20)
            return;
        //开关 01-开
        boolean isOpen = (data[1] == (byte) 0x01);
        //具体调试指令
        byte cmd = data[2];
        DebugCmd debugCmd = null;
        DebugCmd[] cmdArray = DebugCmd.values();
        // A linear search over DebugCmd values by their cmd byte; an unknown code leaves debugCmd
        // null, and that null is passed to the listener.
        for (DebugCmd raw : cmdArray) {
            if (raw.cmd == cmd) {
                debugCmd = raw;
                break;
            }
        }

        if (debugListener != null)
            debugListener.onIF2DebugStatusChanged(isOpen, debugCmd);
    }
}
