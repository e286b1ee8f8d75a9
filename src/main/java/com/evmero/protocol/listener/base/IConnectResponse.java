package com.evmero.protocol.listener.base;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * The result of a connect: code 0 when connected, with the device's services.
 */
public interface IConnectResponse {
    /**
     * The profile is meaningful only when code is 0.
     */
    void connectState(int code, BleGattProfile profile, boolean isOadModel);
}
