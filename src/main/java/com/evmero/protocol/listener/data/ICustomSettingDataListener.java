package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.model.settings.CustomSettingData;

/**
 * The 0xB8 reply: the device's custom settings.
 */
public interface ICustomSettingDataListener extends IListener {
    /**
     * Both reads and settings of custom settings answer through this one method.
     */
    void OnSettingDataChange(CustomSettingData customSettingData);
}
