package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.enums.EOprateStauts;

/**
 * The 0xA3 reply: whether the device took the person info.
 */
public interface IPersonInfoDataListener extends IListener {
    /**
     * Carries only the outcome, as one EOprateStauts value.
     */
    void OnPersoninfoDataChange(EOprateStauts eOprateStauts);
}
