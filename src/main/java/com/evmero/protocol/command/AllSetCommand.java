/*
 * Writes a 20-byte 0xB3 packet carrying an operate code, a start and end time and an open state,
 * and turns the device's 20-byte reply into AllSetData. onReceive stores the listener and then
 * calls handler, which reports to that listener.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IAllSetDataListener;
import com.evmero.protocol.model.datas.AllSetData;
import com.evmero.protocol.model.enums.EAllSetStatus;
import com.evmero.protocol.model.enums.EAllSetType;
import com.evmero.protocol.model.settings.AllSetSetting;
import com.evmero.protocol.util.VpBleByteUtil;

public final class AllSetCommand extends BaseCommand {
	IAllSetDataListener listener;

	/**
	 * Layout: 0 header, 1 type code (0 for SPO2H_NIGHT_AUTO_DETECT and left 0 otherwise), 2
	 * operate, 3 start hour, 4 start minute, 5 end hour, 6 end minute, 7 open state. Each field is
	 * index 3 of intToBytes.
	 */
	@Override
	public final void setAllSet(BluetoothClient client, String address,
			BleWriteResponse response, AllSetSetting setting) {
		byte[] setCmdData = new byte[20];
		setCmdData[0] = (byte) 0xB3;
		EAllSetType type = setting.getType();
		switch (type) {
		case SPO2H_NIGHT_AUTO_DETECT:
			setCmdData[1] = VpBleByteUtil.intToBytes(0)[3];
			break;
		}

		setCmdData[2] = VpBleByteUtil.intToBytes(setting.getOprate())[3];
		setCmdData[3] = VpBleByteUtil.intToBytes(setting.getStartHour())[3];
		setCmdData[4] = VpBleByteUtil.intToBytes(setting.getStartMinute())[3];
		setCmdData[5] = VpBleByteUtil.intToBytes(setting.getEndHour())[3];
		setCmdData[6] = VpBleByteUtil.intToBytes(setting.getEndMinute())[3];
		setCmdData[7] = VpBleByteUtil.intToBytes(setting.getOpenState())[3];
		super.send(setCmdData, client, address, response);
	}

	@Override
	public final void onReceive(byte[] value, IListener dataListener) {
		// handler uses this stored listener, so calling handler before any onReceive leaves no
		// listener to call.
		listener = (IAllSetDataListener) dataListener;
		handler(value);
	}

	@Override
	public final void handler(byte[] value) {
		AllSetData data = null;

		// Replies shorter than 20 bytes give no callback at all.
		if (value.length < 20) {
			data = null;
		} else {
			int[] valueInts = VpBleByteUtil.byte2HexToIntArr(value);
			EAllSetStatus status = EAllSetStatus.UNKONW;
			if (value.length >= 9) {
				byte type = value[1];
				byte flag = value[3];

				// Byte 3 chooses between a set result (0x00) and a read result (0x01), and byte 1
				// equal to 0x01 means success; for example bytes 1 and 3 both 0x01 give
				// READ_SUCCESS.
				if (flag == 0x00) {
					status = type == 0x01 ? EAllSetStatus.SETTING_SUCCESS
							: EAllSetStatus.SETTING_FAIL;
				} else if (flag == 0x01) {
					status = type == 0x01 ? EAllSetStatus.READ_SUCCESS
							: EAllSetStatus.READ_FAIL;
				} else {
					status = EAllSetStatus.UNKONW;
				}
			}
			// Byte 3, the same byte that chose the status, is passed as the type argument, and
			// bytes 4–8 fill the other fields in constructor order.
			int type = valueInts[3];
			int spoH = valueInts[4];
			int startHour = valueInts[5];
			int startMinute = valueInts[6];
			int endHour = valueInts[7];
			int spoH2 = valueInts[8];
			data = new AllSetData(EAllSetType.SPO2H_NIGHT_AUTO_DETECT,
					spoH, startHour, startMinute,
					endHour, type, status, spoH2);
		}

		if (data == null)
			return;
		listener.onAllSetDataChangeListener(data);
	}

}
