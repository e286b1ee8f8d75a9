/*
 * Holds a client, a device address and two light-data callbacks. It turns on light-channel
 * notifications by first unsubscribing the light characteristic and handing a LightNotifyWrapper
 * on, whose notifyState then subscribes again.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.evmero.protocol.constant.CommandConstants;
import com.evmero.protocol.listener.base.INotifyResponse;
import com.evmero.protocol.listener.data.IECGLightDataCallback;
import com.evmero.protocol.listener.data.ILightDataCallBack;

public final class LightDataRequest {

    BluetoothClient client;
    String address;
    ILightDataCallBack lightListener;
    IECGLightDataCallback ecgListener;

    public LightDataRequest(BluetoothClient client, String address) {
        this.client = client;
        this.address = address;
    }

    /**
     * Both callbacks stay null until their setters are called.
     */
    public final void setEcgListener(IECGLightDataCallback ecgListener) {
        this.ecgListener = ecgListener;
    }

    public final void setLightListener(ILightDataCallBack lightListener) {
        this.lightListener = lightListener;
    }

    public final void enableLightNotify(INotifyResponse listener) {
        LightNotifyWrapper convert = new LightNotifyWrapper(this, listener);
        // The unnotify is issued first. The wrapper given to UnnotifyResponse is the
        // INotifyResponse whose notifyState requests the new notify on the same service and
        // characteristic.
        client.unnotify(address, CommandConstants.LIGHT_SERVICE_UUID, CommandConstants.LIGHT_CHARACTERISTIC_UUID, new UnnotifyResponse(this, convert));
    }
}
