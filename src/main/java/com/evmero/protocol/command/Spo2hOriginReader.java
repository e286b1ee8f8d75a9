/*
 * Reads stored SpO2 origin records from the device one day at a time and passes them to an
 * ISpo2hOriginDataListener. startRead sends a four-byte request for a day and position and arms a
 * 35-second timeout. handler parses each reply of at least 20 bytes into a Spo2hOriginData and
 * reports pack detail, overall progress and the record, then calls readNextDay when the reply
 * marks the day's end. readNextDay is reached from handler or from OriginReadTimeoutTask, and
 * either requests the next day or reports completion. The client, address, write response, mode
 * flags and listener are kept in fields so later days reuse them.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ISpo2hOriginDataListener;
import com.evmero.protocol.model.datas.Spo2hOriginData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.settings.ReadOriginSetting;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.Timer;

public final class Spo2hOriginReader extends BaseCommand {

	/**
	 * Static, so every reader instance shares it; startRead overwrites it with the setting's
	 * watch-day count, and it is both the last-day bound and the progress divisor.
	 */
	private static int totalDays = 3;
	/**
	 * When true, readNextDay never requests another day, and progress is computed from the pack
	 * fraction alone.
	 */
	private boolean readOneDay = false;
	boolean isExtended = false;
	final int timeoutMillis = 35000;
	String address;
	BluetoothClient client;
	BleWriteResponse writeResponse;

	ISpo2hOriginDataListener listener;
	Timer timer;

	private final byte reserved = 0x00;
	private float progress = 0;

	/**
	 * The pending timeout is cancelled first, so a reply-driven advance is not followed by a
	 * second advance from the timer. Example with totalDays 3: day 1 gives nextDay 2, which is at
	 * most 2, so day 2 is requested; day 2 gives 3, which is past the last day, so progress 1 and
	 * completion are reported.
	 */
	final void readNextDay(int day) {
		if (timer != null) {
			timer.cancel();
		}
		int nextDay = day + 1;
		if (nextDay <= totalDays - 1 && !readOneDay) {
			ReadOriginSetting setting = new ReadOriginSetting(nextDay, 1,
					readOneDay, totalDays);
			// startRead arms a fresh timeout for the new day, so each day gets its own 35-second
			// window.
			startRead(client, address, writeResponse, setting, isExtended);
		} else {
			if (listener != null) {
				listener.onReadOriginProgress(1);
				listener.onReadOriginComplete();
			}
		}
	}

	/**
	 * 开始血氧原始数据读取， 扩展的原始心率读取
	 */
	public final void startRead(final BluetoothClient mClient,
                                final String address, final BleWriteResponse writeRsp,
                                ReadOriginSetting dataToDevice, boolean extended) {

		client = mClient;
		this.address = address;
		this.progress = 0;
		this.writeResponse = writeRsp;
		final int day = dataToDevice.getDay();
		readOneDay = dataToDevice.isReadOneDay();
		isExtended = extended;
		// This must be set before any reply arrives, because handler divides by it to spread
		// progress across days.
		totalDays = dataToDevice.getWatchday();

		// Only one timeout is outstanding at a time; a cancelled Timer cannot be reused, so a new
		// one is created.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// If no end-of-day reply cancels it within 35 seconds, the task calls readNextDay with
		// this day and the read moves on.
		timer.schedule(new OriginReadTimeoutTask(this, day), timeoutMillis);

		int position = dataToDevice.getPosition();
		short day2 = (short) dataToDevice.getDay();
		byte[] positionBytes = VpBleByteUtil.intToBytes(position);
		// Elements 3 and 2 of the array from intToBytes are sent in that order after the first
		// byte.
		byte positionHigh = positionBytes[3];
		byte positionLow = positionBytes[2];
		byte dayByte = VpBleByteUtil.loUint16(day2);
		byte[] command = new byte[] { (byte) 0xd2, positionHigh, positionLow,
				dayByte };

		super.send(command, mClient, address, writeRsp);
	}

	@Override
	public final void handleWithListener(byte[] value, IListener listener) {
		this.listener = (ISpo2hOriginDataListener) listener;
		handler(value);
	}

	@Override
	public final void handler(byte[] value) {
		super.handler(value);
		// Shorter replies are dropped with no progress report and no advance, leaving the timeout
		// to move the read on.
		if (value.length < 20)
			return;

		int[] datas = VpBleByteUtil.byte2HexToIntArr(value);
		// Byte 5 is the day offset; it dates the record and also selects the day's slice of
		// overall progress.
		int currentDay = datas[5];

		Spo2hOriginData spo2hOriginData = null;
		if (!this.isExtended) {
			String[] bytestr = VpBleByteUtil.byte2HexToStrArr(value);
			// Each count is 16 bits, built by joining byte 2's hex before byte 1's (and byte 4's
			// before byte 3's), so the higher-numbered byte is the high half; for example, bytes 1
			// and 2 of 0x0A and 0x00 give "000A", which is 10.
			int allPackNumner = Integer.valueOf(bytestr[2] + bytestr[1], 16);
			int currentPackNumber = Integer.valueOf(bytestr[4] + bytestr[3], 16);

			int resTodayMinus = datas[5];
			int spo2hHour = datas[6];
			int spo2hMinutes = datas[7];
			int oxygen1Count = datas[8];
			// The record's date is today moved back by the day offset, and the hour and minute
			// then come from bytes 6 and 7.
			String dateStr = DateUtil.getDateByOffset(- resTodayMinus);
			TimeData timeData = DateUtil.toTimeData(dateStr);
			timeData.setHour(spo2hHour);
			timeData.setMinute(spo2hMinutes);
			// 时间超出范围的包视为无效数据
			if (spo2hHour < 24 && spo2hMinutes < 60 && currentPackNumber != 0) {
				spo2hOriginData = new Spo2hOriginData(
						timeData.getDateForDb(), timeData, oxygen1Count,
						currentPackNumber, allPackNumner);
			} else {
				// The empty instance is still used below for progress, detail reporting and the
				// end-of-day test.
				spo2hOriginData = new Spo2hOriginData();
			}

		} else {
			// The extended reply also reads bytes 9 to 19: sleep state and times, plus four
			// heart-rate values.
			int[] temp = VpBleByteUtil.byte2HexToIntArr(value);
			String[] bytestr = VpBleByteUtil.byte2HexToStrArr(value);
			int allPackNumner = Integer.valueOf(bytestr[2] + bytestr[1], 16);
			int currentPackNumber = Integer.valueOf(bytestr[4] + bytestr[3], 16);

			int resTodayMinus = temp[5];
			int spo2hHour = temp[6];
			int spo2hMinutes = temp[7];
			int oxygen1 = temp[8];
			int sleepState = temp[9];
			int sleepHour = temp[10];
			int sleepMinute = temp[11];
			int sleepStartHour = temp[12];
			int sleepStartMinute = temp[13];
			int sleepEndHour = temp[14];
			int sleepEndMinute = temp[15];
			int heartRate1 = temp[16];
			int heartRate2 = temp[17];
			int heartRate3 = temp[18];
			int heartRate4 = temp[19];

			String dateStr = DateUtil.getDateByOffset(- resTodayMinus);
			TimeData timeData = DateUtil.toTimeData(dateStr);
			timeData.setHour(spo2hHour);
			timeData.setMinute(spo2hMinutes);
			// 时间超出范围的包视为无效数据
			if (spo2hHour < 24 && spo2hMinutes < 60 && currentPackNumber != 0) {
				spo2hOriginData = new Spo2hOriginData(timeData.getDateForDb(),
						timeData, heartRate1, sleepEndMinute, oxygen1,
						sleepState, sleepHour, sleepMinute, sleepStartHour,
						sleepStartMinute, sleepEndHour, heartRate2,
						heartRate3, heartRate4, currentPackNumber, allPackNumner);
			} else {
				spo2hOriginData = new Spo2hOriginData();
			}
		}

		int allPackNumner = spo2hOriginData.getAllPackNumner();
		int currentPackNumber = spo2hOriginData.getCurrentPackNumber();

		// With readOneDay set, progress is the pack fraction. Otherwise it is (currentDay plus the
		// pack fraction) divided by totalDays. Example: totalDays 3, currentDay 1, pack 5 of 10
		// gives 1/3 × 0.5 + 1/3 × 1 = 0.5. A zero count instead yields (currentDay + 1) / 3.
		float dayProgress = 1.0f / totalDays;
		if (readOneDay) {
			if (allPackNumner != 0 && currentPackNumber != 0) {
				progress = (float) currentPackNumber / allPackNumner;
			} else {
				progress = 1;
			}
		} else {
			// 历史数据
			if (allPackNumner != 0 && currentPackNumber != 0) {
				progress = dayProgress * ((float) currentPackNumber / allPackNumner)
						+ dayProgress * currentDay;
			} else {
				progress = dayProgress + dayProgress * currentDay;
			}
		}
		// This runs before the checks below, so every reply of at least 20 bytes is reported here,
		// even an invalid one; the listener must already be set through handleWithListener.
		listener.onReadOriginProgressDetail(currentDay,
				spo2hOriginData.getDate(), allPackNumner, currentPackNumber);

		// A value of exactly 1 is not reported here; readNextDay sends 1 when the whole read
		// completes.
		if (this.progress != 1) {
			listener.onReadOriginProgress(progress);
		}
		// Only records that carry a time are forwarded.
		if (spo2hOriginData.getmTime() != null) {
			listener.onSpo2hOriginListener(spo2hOriginData);
		}

		// The day ends when the current-pack bytes equal the total-pack bytes, when the total is
		// zero, or when the current pack is zero. The next day is then chosen from the day in the
		// reply, not from the day that was requested.
		if (value[1] == value[3] && value[2] == value[4]
				|| value[3] == value[4] && value[3] == 0
				|| value[1] == value[2] && value[1] == 0) {
			readNextDay(currentDay);
		}

	}
}
