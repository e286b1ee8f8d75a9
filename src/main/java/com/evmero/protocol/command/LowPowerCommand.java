/*
 * Builds 20-byte packets beginning 0x03 0x02 that either write six setting bytes or request a read
 * of the device's values. Replies are decoded at fixed offsets into LowPowerData and passed to the
 * listener that onReceive stores.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ILowPowerListener;
import com.evmero.protocol.model.datas.LowPowerData;
import com.evmero.protocol.model.settings.LowPowerSetting;
import com.evmero.protocol.util.VpBleByteUtil;

public final class LowPowerCommand extends BaseCommand {
	ILowPowerListener listener;

	/**
	 * setHeader fills byte 1 of every packet, and setOprateCode or readOprateCode fills byte 2 to
	 * choose write or read.
	 */
	byte setHeader = 0x02;
	byte setOprateCode = 0x01;
	byte readOprateCode = 0x02;
	byte modifyCode = 0x01;
	byte deleteCode = 0x02;

	@Override
	public final void setLowPower(BluetoothClient mClient, String mac,
								  BleWriteResponse response, LowPowerSetting setting) {
		super.setLowPower(mClient, mac, response, setting);
		// An oprateType other than 1 or 2 leaves command null, and that null is passed straight to
		// send.
		byte[] command = null;
		int oprateType = setting.getOprateType();
		// Type 1 writes result state, notify, turn-wrist, normal light, shock delay and shock time
		// into bytes 3–8; type 2 sends only the three header bytes.
		switch (oprateType) {
		case 1:
			command = new byte[20];
			command[0] = 0x03;
			command[1] = setHeader;
			command[2] = setOprateCode;

			int resultState = setting.getResultState();
			int notifyInt = setting.getNotifyInt();
			int trunwristerInt = setting.getTrunwristerInt();
			int normallightInt = setting.getNormallightInt();
			int shockdelayInt = setting.getShockdelayInt();
			int shocktimeInt = setting.getShocktimeInt();

			command[3] = VpBleByteUtil.loUint16((short) resultState);
			command[4] = VpBleByteUtil.loUint16((short) notifyInt);
			command[5] = VpBleByteUtil.loUint16((short) trunwristerInt);
			command[6] = VpBleByteUtil.loUint16((short) normallightInt);
			command[7] = VpBleByteUtil.loUint16((short) shockdelayInt);
			command[8] = VpBleByteUtil.loUint16((short) shocktimeInt);

			break;
		case 2:
			command = new byte[20];
			command[0] = 0x03;
			command[1] = setHeader;
			command[2] = readOprateCode;
			break;
		}

		super.send(command, mClient, mac, response);
	}

	@Override
	public final void onReceive(byte[] value, IListener dataListener) {
		listener = (ILowPowerListener) dataListener;
		handler(value);
	}

	@Override
	public final void handler(byte[] value) {
		// The reply needs at least 10 bytes. Byte 3 goes to the first constructor argument and
		// byte 2 to the second, and bytes 4–9 follow in order.
		int[] valueInts = VpBleByteUtil.byte2HexToIntArr(value);
		int stir = valueInts[2];
		int preHour = valueInts[3];
		int preMiute = valueInts[4];
		int short_time = valueInts[5];
		int short_level = valueInts[6];
		int long_time = valueInts[7];
		int long_level = valueInts[8];
		int screen_down_time = valueInts[9];
		LowPowerData data = new LowPowerData(preHour,stir,preMiute,short_time,short_level
				,long_time,long_level,screen_down_time);

		// The listener is null only when handler is called before any onReceive.
		if(listener != null) {
			listener.onLowpowerDataDataChange(data);
		}
	}

}
