package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;

/**
 * A reply carrying only a state code (the 0xA5 time setting).
 */
public interface IResponseListener extends IListener {
    /**
     * stateCode is passed raw, and no enum maps it here.
     */
    void response(int stateCode);
}
