/*
 * Sends camera open and close commands, and translates the device's reply into an ECameraStatus
 * for the listener. receiveData stores the listener and handler reads it, so replies must arrive
 * through receiveData.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.constant.CommandConstants;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ICameraDataListener;
import com.evmero.protocol.model.enums.ECameraStatus;

public final class CameraHandler extends BaseCommand {

	private ICameraDataListener cameraListener;

	@Override
	public final void sendCameraOpen(BluetoothClient mClient, String address, BleWriteResponse writeResponse) {
		super.sendCameraOpen(mClient, address, writeResponse);
		super.send(CommandConstants.cameraOpen, mClient, address, writeResponse);
	}

	@Override
	public final void sendCameraClose(BluetoothClient mClient, String address, BleWriteResponse writeResponse) {
		super.sendCameraClose(mClient, address, writeResponse);
		super.send(CommandConstants.cameraClose, mClient, address, writeResponse);
	}

	@Override
	public final void receiveData(byte[] value, IListener listener) {
		cameraListener = (ICameraDataListener) listener;
		handler(value);
	}

	@Override
	public final void handler(byte[] value) {
		super.handler(value);
		ECameraStatus status = ECameraStatus.UNKONW;
		// Byte 2 selects the operation: 1 is open, 2 is photo availability and 0 is close. Byte 1
		// gives the outcome, where 1 means success or allowed and 0 means failure or not allowed.
		// Example: byte 1 equal to 1 with byte 2 equal to 2 gives TAKEPHOTO_CAN. Any other pair,
		// or a reply under 3 bytes, stays UNKONW.
		if (value.length >= 3) {
			int flag = value[1];
			int result = value[2];
			if (result == 1 && flag==0) {
				status = ECameraStatus.OPEN_FALI;
			} else if (result == 1 && flag==1) {
				status = ECameraStatus.OPEN_SUCCESS;
			} else if (result == 2 && flag==0) {
				status = ECameraStatus.TAKEPHOTO_CAN_NOT;
			} else if (result == 2 && flag==1) {
				status = ECameraStatus.TAKEPHOTO_CAN;
			} else if (result == 0 && flag==0) {
				status = ECameraStatus.CLOSE_FAIL;
			}else if (result == 0 && flag==1) {
				status = ECameraStatus.CLOSE_SUCCESS;
			}

		}
		cameraListener.OnCameraDataChange(status);

	}

}
