/*
 * Starts and stops a breathing function with a 20-byte command, and passes each device reply to
 * the listener as BreathData.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IBreathDataListener;
import com.evmero.protocol.model.datas.BreathData;
import com.evmero.protocol.util.VpBleByteUtil;

public final class BreathHandler extends BaseCommand {
	/**
	 * Replaced by the listener passed to each receiveData call.
	 */
	IBreathDataListener breathListener;

	@Override
	public final void sendBreathStart(BluetoothClient mClient, String address, BleWriteResponse writeResponse) {
		super.sendBreathStart(mClient, address, writeResponse);
		super.send(getCommand((byte) 1), mClient, address, writeResponse);
	}

	@Override
	public final void sendBreathStop(BluetoothClient mClient, String address, BleWriteResponse writeResponse) {
		super.sendBreathStop(mClient, address, writeResponse);
		super.send(getCommand((byte) 2), mClient, address, writeResponse);
	}

	/**
	 * Builds a 20-byte frame with header 0x82 in byte 0 and the operation code in byte 1, leaving
	 * the other 18 bytes zero. Start sends code 1 and stop sends code 2.
	 */
	private static byte[] getCommand(byte commandBytes) {
		byte[] command = new byte[20];
		command[0] = (byte) 0x82;
		command[1] = commandBytes;
		return command;
	}

	@Override
	public final void receiveData(byte[] value, IListener listener) {
		breathListener = (IBreathDataListener) listener;
		BreathData breath = new BreathData();
		// A reply shorter than 5 bytes yields a BreathData with nothing set. Otherwise fields 1 to
		// 4 of the int array give function state, device state, progress and value. The null check
		// skips delivery when no listener was passed.
		if (value.length >= 5) {
			int[] datas = VpBleByteUtil.byte2HexToIntArr(value);
			breath.setFunctionState(datas[1]);
			breath.setDeviceState(datas[2]);
			breath.setProgressValue(datas[3]);
			breath.setValue(datas[4]);
		}
		if (breathListener != null) {
			breathListener.onDataChange(breath);
		}
	}

}
