/*
 * Passes the result code of a BLE unsubscribe to the given INotifyResponse, and makes no call when
 * that callback is null; the owning LightDataRequest is stored next to it.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.evmero.protocol.listener.base.INotifyResponse;

final class UnnotifyResponse implements BleUnnotifyResponse {
	final INotifyResponse notifyResponse;
	final LightDataRequest owner;
    UnnotifyResponse(LightDataRequest owner,INotifyResponse notifyResponse){
		this.owner=owner;
    	this.notifyResponse=notifyResponse;
    }
	@Override
	public final void onResponse(int code) {
		if(notifyResponse!=null)
			notifyResponse.notifyState(code);
	}
	
}
