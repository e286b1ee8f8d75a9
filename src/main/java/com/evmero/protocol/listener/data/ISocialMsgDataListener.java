package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.FunctionSocailMsgData;

/**
 * The 0xAD reply, first and second packet: which app notifications the device relays.
 */
public interface ISocialMsgDataListener extends IListener {
    /**
     * Carries the first 0xAD packet's statuses; the second packet comes through the method below.
     */
    void onSocialMsgSupportDataChange(FunctionSocailMsgData socailMsgData);
    void onSocialMsgSupportDataChange2(FunctionSocailMsgData socailMsgData);
}
