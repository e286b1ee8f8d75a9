/*
 * Turns wear detection on or off by sending one of two fixed commands chosen from the setting. It
 * reports the device's answer to the listener passed with each reply, as a CheckWearData.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.constant.CommandConstants;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ICheckWearDataListener;
import com.evmero.protocol.model.datas.CheckWearData;
import com.evmero.protocol.model.enums.ECheckWear;
import com.evmero.protocol.model.settings.CheckWearSetting;

public final class CheckWearHandler extends BaseCommand {

	@Override
	public final void sendCheckWearCommand(BluetoothClient mClient, String address, BleWriteResponse writeResponse,
			CheckWearSetting checkWearSetting) {
		byte[] command = null;
		// isOpen is called on the setting, so the setting must not be null.
		if (checkWearSetting.isOpen()) {
			command = CommandConstants.checkWearOpen;
		} else {
			command = CommandConstants.checkWearClose;
		}
		super.sendCheckWearCommand(mClient, address, writeResponse, checkWearSetting);
		super.send(command, mClient, address, writeResponse);
	}

	@Override
	public final void receiveData(byte[] value, IListener listener) {
		super.handler(value);
		// The listener is used only within this call and is not stored.
		ICheckWearDataListener checkWearDataListener = (ICheckWearDataListener) listener;
		CheckWearData checkWearData = new CheckWearData();
		ECheckWear eCheckWear = ECheckWear.UNKONW;
		// Only full 20-byte replies are parsed, and shorter ones report UNKONW. Byte 2 selects
		// open (1), close (0) or, for any other value, read. Byte 1 equal to 1 means success, and
		// any other value means failure. Example: byte 2 equal to 5 with byte 1 equal to 0 gives
		// READ_FAIL.
		if (value.length >= 20) {
			int flag = value[1];
			int result = value[2];
			if (result == 1) {
				if (flag == 1) {
					eCheckWear = ECheckWear.OPEN_SUCCESS;
				} else {
					eCheckWear = ECheckWear.OPEN_FAIL;
				}
			} else if (result == 0) {
				if (flag == 1) {
					eCheckWear = ECheckWear.CLOSE_SUCCESS;
				} else {
					eCheckWear = ECheckWear.CLOSE_FAIL;
				}
			} else {
				if (flag == 1) {
					eCheckWear = ECheckWear.READ_SUCCESS;
				} else {
					eCheckWear = ECheckWear.READ_FAIL;
				}
			}
		}
		checkWearData.setCheckWearState(eCheckWear);
		checkWearDataListener.onCheckWearDataChange(checkWearData);
	}

}
