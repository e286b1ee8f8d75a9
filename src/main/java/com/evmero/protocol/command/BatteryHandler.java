/*
 * Sends battery request and stop commands through the shared send path, and turns each device
 * reply into a BatteryData for the listener. receiveData stores the listener before it calls
 * handler, and handler reads that stored listener, so replies have to come in through receiveData.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.constant.CommandConstants;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IBatteryDataListener;
import com.evmero.protocol.model.datas.BatteryData;

public final class BatteryHandler extends BaseCommand {

	/**
	 * Replaced with the listener passed to each receiveData call, and read by handler when it
	 * delivers the result.
	 */
	private IBatteryDataListener batteryListener;

	@Override
	public final void sendBatteryRequest(final BluetoothClient mClient, String address,
			BleWriteResponse writeResponse) {
		super.sendBatteryRequest(mClient, address, writeResponse);
		super.send(CommandConstants.batteryRequest, mClient, address, writeResponse);
	}
	
	@Override
	public final void sendBatteryStop(BluetoothClient mClient, String address, BleWriteResponse writeResponse){
		super.send(CommandConstants.batteryStop, mClient, address, writeResponse);
	}

	@Override
	public final void receiveData(byte[] value, IListener listener) {
		batteryListener = (IBatteryDataListener) listener;
		handler(value);
	}

	@Override
	public final void handler(byte[] value) {
		super.handler(value);
		BatteryData batteryData = new BatteryData();
		// A reply shorter than 5 bytes skips parsing, so the listener gets a BatteryData whose
		// level was never set. When byte 4 is 0 through 4 it becomes the level. Any other value,
		// including a negative signed byte, maps to 0. Example: byte 3 gives level 3, and byte 7
		// gives level 0.
		if (value.length >= 5) {
			switch (value[4]) {
			case 0:
				batteryData.setBatteryLevel(0);
				break;
			case 1:
				batteryData.setBatteryLevel(1);
				break;
			case 2:
				batteryData.setBatteryLevel(2);
				break;
			case 3:
				batteryData.setBatteryLevel(3);
				break;
			case 4:
				batteryData.setBatteryLevel(4);
				break;
			default:
				batteryData.setBatteryLevel(0);
				break;
			}
		}
		batteryListener.onDataChange(batteryData);

	}
}
