/*
 * Receives BLE notifications for a LightNotifyWrapper and passes them on through the wrapper's
 * owner. Packets longer than one byte that start with 0x82 go as ints to the green-light listener,
 * and every packet goes raw to the ECG listener. Subscription result codes go to the wrapper's
 * response.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.evmero.protocol.util.ByteIntConverter;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.UUID;

final class LightDataNotifyResponse implements BleNotifyResponse {
    final LightNotifyWrapper owner;

    LightDataNotifyResponse(LightNotifyWrapper lightNotifyWrapper) {
        this.owner = lightNotifyWrapper;
    }

    @Override
    public final void onNotify(UUID service, UUID character, byte[] value) {
        VpBleByteUtil.byte2HexForShow(value);

        // The green-light path needs a listener, a non-null value, more than one byte and a 0x82
        // first byte.
        if (owner.owner.lightListener != null) {
            if (value != null
                    && value.length > 1
                    && (value[0] & 0xff) == 0x82
                    ) {
                owner.owner.lightListener.onGreenLightDataChange(ByteIntConverter.bytesToInts(value));
            }
        }

        // 心电的原始数据通知到回调
        if (owner.owner.ecgListener != null) {
            owner.owner.ecgListener.onEcgLightDataChange(value);
        }
    }

    @Override
    public final void onResponse(int code) {
        // The result code of the subscribe request is passed on only when the wrapper holds a
        // response callback.
        if (owner.response != null) {
            owner.response.notifyState(code);
        }
    }

}
