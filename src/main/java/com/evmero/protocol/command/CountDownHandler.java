/*
 * Builds 20-byte countdown commands for start and query, and decodes 20-byte status replies into
 * CountDownData. For start, getCommand writes the header, the operation code, the countdown id, a
 * 3-byte duration and a display mode. A query carries only the header and code. receiveData stores
 * the listener and calls it on every reply, even when nothing could be parsed.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ICountDownListener;
import com.evmero.protocol.model.datas.CountDownData;
import com.evmero.protocol.model.enums.ECountDownStatus;
import com.evmero.protocol.model.settings.CountDownSetting;
import com.evmero.protocol.util.VpBleByteUtil;

public final class CountDownHandler extends BaseCommand {
	ICountDownListener countDownListener;
	/**
	 * Written to byte 1 of each command. getCommand adds setting fields only for codes other than
	 * the query and close codes.
	 */
	byte openCode = 0x01;
	byte queryCode = 0x02;
	byte closeCode = 0x00;

	@Override
	public final void sendCountDownStart(BluetoothClient mClient, String address, BleWriteResponse writeResponse,
			CountDownSetting countDownSetting) {
		super.sendCountDownStart(mClient, address, writeResponse, countDownSetting);
		super.send(getCommand(countDownSetting, openCode), mClient, address, writeResponse);
	}

	@Override
	public final void sendCountDownQuery(BluetoothClient mClient, String address, BleWriteResponse writeResponse) {
		super.sendCountDownQuery(mClient, address, writeResponse);
		super.send(getCommand(null, queryCode), mClient, address, writeResponse);
	}

	@Override
	public final void receiveData(byte[] value, IListener listener) {
		countDownListener = (ICountDownListener) listener;
		CountDownData countDownData= new CountDownData();
		// A reply under 20 bytes delivers a CountDownData with nothing set. When byte 2 is 0, only
		// the failure flag is set.
		if (value.length >= 20) {
			if (value[2] == 0) {
				countDownData.setOprateSuccess(false);
				//下面解析就没必要继续执行了
			}else {
				countDownData.setOprateSuccess(true);

				ECountDownStatus eCountDownStatus= ECountDownStatus.COUNT_READ;
				// Byte 1 maps 1 to setting, 2 to read, 3 to running and 4 to ended. Any other
				// value keeps COUNT_READ.
				switch (value[1]) {
				case 1:
					eCountDownStatus=ECountDownStatus.COUNT_SETTING;
					break;
				case 2:
					eCountDownStatus=ECountDownStatus.COUNT_READ;
					break;
				case 3:
					eCountDownStatus=ECountDownStatus.COUNT_ING;
					break;
				case 4:
					eCountDownStatus=ECountDownStatus.COUNT_END;
					break;
				default:
					break;
				}
				countDownData.setStatus(eCountDownStatus);
				//倒计时序号id
				countDownData.setCountDownID(VpBleByteUtil.byte2HexToIntArr(value)[3]);

				String[] hexs = VpBleByteUtil.byte2HexToStrArr(value);
				// Each duration is 3 bytes stored low byte first, so the hex strings are joined in
				// reverse before parsing. Example: bytes 4 to 6 of 0x2C, 0x01, 0x00 read as
				// 0x00012C, which is 300 seconds. Byte 7 sets the watch UI flag whenever it is
				// non-zero, while byte 11 marks the countdown as run by the watch only when it is
				// exactly 1.
				String watchTimeHex = hexs[6] + hexs[5]+ hexs[4];
				String appTimeHex = hexs[10] + hexs[9]+ hexs[8];

				int watch = Integer.valueOf(watchTimeHex, 16);
				int app = Integer.valueOf(appTimeHex, 16);

				countDownData.setCountDownSecondWatch(watch);
				countDownData.setCountDownSecondApp(app);

				countDownData.setOpenWatchUI(value[7] == 0 ? false : true);
				countDownData.setCountDownByWatch(value[11] == 1 ? true : false);
			}
		}
		countDownListener.OnCountDownDataChange(countDownData);
	}

	private byte[] getCommand(CountDownSetting countDownSetting, byte flag) {
		byte[] command = new byte[20];
		command[0] = (byte) 0xB2;
		command[1] = flag;
		// Query and close frames carry only the header and code. A start without a setting is
		// returned in the same form.
		if (flag == queryCode || flag == closeCode) {
		}else {
			if (countDownSetting==null) {
				return command;
			}

			int countdownid = countDownSetting.getCountDownID();

			command[2] = VpBleByteUtil.loUint16((short) countdownid);

			int timeSecond = countDownSetting.getCountDownSecond();
			// Elements 3, 2 and 1 of the intToBytes result go into bytes 3, 4 and 5 in that order,
			// the reverse of the order in which the reply parser joins bytes 6, 5 and 4.
			command[3] = VpBleByteUtil.intToBytes(timeSecond)[3];
			command[4] = VpBleByteUtil.intToBytes(timeSecond)[2];
			command[5] = VpBleByteUtil.intToBytes(timeSecond)[1];

			boolean isTestByWatch = countDownSetting.isTestByWatch();

			// Byte 6 is 0x02 when isTestByWatch is false. Otherwise it is 0x01 or 0x00, following
			// isOpenWatchUI.
			if (isTestByWatch) {
				if (countDownSetting.isOpenWatchUI()) {
					command[6] = 0x01;
				} else {
					command[6] = 0x00;
				}
			} else {

				command[6] = 0x02;
			}

		}

		return command;
	}

}
