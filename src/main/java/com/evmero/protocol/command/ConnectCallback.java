/*
 * Handles the result of connecting to the OAD target. Code 0 calls disconnectForOad, so the device
 * is reported after a delay. Any other code disconnects the watch and reports an unknown CPU
 * through UnknownCpuCallback.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.base.IConnectResponse;

final class ConnectCallback implements IConnectResponse {
    final OadFinder finder;

    ConnectCallback(OadFinder finder) {
        this.finder = finder;
    }

    @Override
    public final void connectState(int code, BleGattProfile profile, boolean isOad) {
        if (code == 0) {
            finder.disconnectForOad();
        } else {
            VPOperateManager manager = VPOperateManager.getMangerInstance(finder.mContext);
            manager.disconnectWatch(new UnknownCpuCallback(finder));
        }
    }
}
