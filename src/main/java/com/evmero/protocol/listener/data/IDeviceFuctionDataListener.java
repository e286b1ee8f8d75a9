package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.datas.FunctionDeviceSupportData;

/**
 * The 0xA7 reply: the functions the device supports.
 */
public interface IDeviceFuctionDataListener extends IListener {
    /**
     * Any status the parser leaves unset reads null, not UNSUPPORT.
     */
    void onFunctionSupportDataChange(FunctionDeviceSupportData functionSupport);
}
