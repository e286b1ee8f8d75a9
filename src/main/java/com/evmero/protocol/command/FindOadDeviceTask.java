/*
 * Fires once after the disconnect delay and reports the target address, with the manager's current
 * CPU type, to the finder's listener.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.model.enums.ECpuType;

import java.util.TimerTask;

final class FindOadDeviceTask extends TimerTask {
    final DisconnectCallback callback;

    FindOadDeviceTask(DisconnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        VPOperateManager manager = VPOperateManager.getMangerInstance(callback.finder.mContext);
        ECpuType cpuType = manager.getCpuType();
        callback.finder.findListener.findOadDevice(callback.finder.targetAddress, cpuType);
        // Cancelling ends the Timer's background thread.
        callback.timer.cancel();
    }
}
