/*
 * INotifyResponse that, when given a state, subscribes to the light characteristic through the
 * owner's client and address with a LightDataNotifyResponse.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.constant.CommandConstants;
import com.evmero.protocol.listener.base.INotifyResponse;

final class LightNotifyWrapper implements INotifyResponse {
    final INotifyResponse response;
    final LightDataRequest owner;

    LightNotifyWrapper(LightDataRequest request, INotifyResponse notifyResponse) {
        this.owner = request;
        this.response = notifyResponse;
    }

    @Override
    public final void notifyState(int i) {
        // The state code i is ignored, so the notify is requested whatever its value.
        owner.client.notify(owner.address, CommandConstants.LIGHT_SERVICE_UUID, CommandConstants.LIGHT_CHARACTERISTIC_UUID, new LightDataNotifyResponse(this));
    }
}
