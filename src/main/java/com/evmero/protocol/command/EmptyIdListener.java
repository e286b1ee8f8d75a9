/*
 * Ignores any ID list it receives, so a read of type ALL goes no further.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.listener.data.IECGReadIdListener;

final class EmptyIdListener implements IECGReadIdListener {

    final EcgReadController owner;


    EmptyIdListener(EcgReadController controller) {
        this.owner = controller;
    }

    @Override
    public final void readIdFinish(int[] ids) {

    }
}
