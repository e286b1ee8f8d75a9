/*
 * Routes a 20-byte device report to one callback of IDeviceControlPhoneModelState, chosen by the
 * operation-type string and the report's bytes. Reports shorter than 20 bytes, unknown type
 * strings and unmatched byte patterns trigger no callback, and each call triggers at most one.
 */
package com.evmero.protocol.command;

import com.evmero.protocol.listener.data.IDeviceControlPhoneModelState;
import com.evmero.protocol.util.VpBleByteUtil;

public final class PhoneControlDispatcher {

	public static void dispatchPhoneControl(String oprateType, byte[] value,
			IDeviceControlPhoneModelState iDeviceControlPhoneModelState) {

		if (value.length < 20) {
			return;
		}

		// equals is called on oprateType, so it must not be null. For a phone message, byte 1
		// equal to 0x02 rejects the call only when bytes 2 to 19 are all zero, and byte 1 equal to
		// 0x03 calls cliencePhone.
		if (oprateType.equals("pnone_message")) {

			boolean isReject = false;
			if (value[1] == 0x02) {
				isReject = true;
				for (int i = 2; i <= 19; i++) {
					if (value[i] != 0x00) {
						isReject = false;
					}
				}
			}
			if (isReject) {
				iDeviceControlPhoneModelState.rejectPhone();
				return;
			}

			boolean isClience = false;
			if (value[1] == 0x03) {
				isClience = true;
			}
			if (isClience) {
				iDeviceControlPhoneModelState.cliencePhone();
				return;
			}
		} else if (oprateType.equals("sos_oprate")) {
			boolean isSos = false;
			// SOS fires when byte 1 is 0x01 and byte 2 is 1, or when byte 1 is 0x04 whatever
			// follows.
			if (value[1] == 0x01 && value[2] == 01) {
				isSos = true;
			}
			if (value[1] == 0x04) {
				isSos = true;
			}
			if (isSos) {
				iDeviceControlPhoneModelState.sos();
				return;
			}
		} else if (oprateType.equals("knock_notify_oprate")) {
			boolean knockValue = false;
			// A knock report, with byte 1 equal to 0x01, passes field 2 of the int array as the
			// callback's argument.
			if (value[1] == 0x01) {
				knockValue = true;
			}
			if (knockValue) {
				int[] da = VpBleByteUtil.byte2HexToIntArr(value);
				iDeviceControlPhoneModelState.knocknotify(da[2]);
				return;
			}

		} else if (oprateType.equals("auto_callback_oprate")) {

			// Field 1 chooses music handling (1) or the inPttModel and outPttModel pair (2). Music
			// needs field 2 equal to 1, then field 3 gives next (1), previous (4) or pause and
			// play (2). The second case reads only field 3: 1 calls inPttModel and 2 calls
			// outPttModel.
			int[] datas = VpBleByteUtil.byte2HexToIntArr(value);
			switch (datas[1]) {
			case 1:
				if (datas[2] == 0x01 && datas[3] == 01) {
					iDeviceControlPhoneModelState.nextMusic();
					return;
				}
				if (datas[2] == 0x01 && datas[3] == 0x04) {
					iDeviceControlPhoneModelState.previousMusic();
					return;
				}
				if (datas[2] == 0x01 && datas[3] == 0x02) {
					iDeviceControlPhoneModelState.pauseAndPlayMusic();
					return;
				}
				break;
			case 2:
				if (datas[3] == 0x01) {
					iDeviceControlPhoneModelState.inPttModel();
					return;
				}
				if (datas[3] == 0x02) {
					iDeviceControlPhoneModelState.outPttModel();
					return;
				}
				break;
			default:
				break;
			}
		}
	}
}
