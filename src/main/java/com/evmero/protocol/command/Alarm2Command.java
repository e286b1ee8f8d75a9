/*
 * Builds 20-byte packets headed 0xB9 that set or clear one device alarm, or ask the device to
 * compare its alarm list with the app's, and turns the device's replies into rows of the local
 * AlarmDatabase. setAlarm and clearAlarm send one alarm's fields. setAlarmList sends a CRC-16 of
 * the whole app list, keeps it in reg and empties reads. handleAlarmResponse checks list replies
 * against reg and collects records in reads until the list is complete, then rewrites the stored
 * rows for that MAC. reg is only filled by setAlarmList, so it must run before a list reply
 * arrives; type 0x03 replies go to the separately registered change listener.
 */
package com.evmero.protocol.command;

import android.content.Context;
import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.data.IAlarm2DataListListener;
import com.evmero.protocol.listener.data.IAlarm2DataReadListener;
import com.evmero.protocol.listener.data.OnDeviceAlarm2ChangedListener;
import com.evmero.protocol.model.datas.AlarmData2;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.enums.EMultiAlarmOprate;
import com.evmero.protocol.model.settings.Alarm2Setting;
import com.evmero.protocol.util.Alarm2Util;
import com.evmero.protocol.util.AlarmDatabase;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.ArrayList;
import java.util.List;

public final class Alarm2Command extends BaseCommand {

	/**
	 * Byte 1 of a single-alarm packet: setAlarm sends setCode and clearAlarm sends clearCode.
	 */
	public byte setCode = 0x01;
	public byte clearCode = 0x00;

	/**
	 * Set by setAlarmList and told about each one-time alarm that it switches off because its date
	 * and time have passed.
	 */
	IAlarm2DataReadListener readListener;

	//读取的列表数据的数组
	private List<byte[]> reads = new ArrayList<byte[]>();
	//列表的crc计算
	private byte[] reg; // 记录设置的列表的校验码
	private String macAddress;
	//设备闹钟变化的监听
	OnDeviceAlarm2ChangedListener deviceChangedListener;
	/**
	 * Reads a reply record at fixed offsets: 5 id, 6 hour, 7 minute, 8 on flag, 9 repeat mask, 10
	 * scene, 11–12 year with the low byte first, 13 month, 14 day; the result is keyed by MAC and
	 * id as "mac-id".
	 */
	private static Alarm2Setting parseAlarm(String mac, byte[] value) {
		int[] valueInts = VpBleByteUtil.byte2HexToIntArr(value);
		int type = valueInts[5];
		int hour = valueInts[6];
		int minute = valueInts[7];
		boolean aStart = valueInts[8] == 0x01;// 开启
		int repeatValue = valueInts[9];
		String repeat = "0000000";
		// The mask becomes seven binary digits, left-padded, for example 5 gives "101" and then
		// "0000101"; values above 127 keep "0000000".
		if(repeatValue <= 127) {
			String build = Integer.toBinaryString(repeatValue);
			repeat = ("0000000" + build).substring(build.length());
		}
		int activityMode = valueInts[10];
		String[] valueStrings = VpBleByteUtil.byte2HexToStrArr(value);
		// The hex text of byte 12 and then byte 11 is parsed as one number, for example "07" and
		// "E8" give 0x07E8 = 2024.
		int year = Integer.valueOf(valueStrings[12] + valueStrings[11], 16);
		String yearStr = String.valueOf(year);
		String monthStr = String.valueOf(valueInts[13]);
		String dayStr = String.valueOf(valueInts[14]);

		// A year above 9999 is replaced by the phone's year, one below 1000 is padded to four
		// digits, and month and day are padded to two, so the date is always yyyy-MM-dd.
		yearStr = year > 9999 ?  TimeData.getSysYear() + "" : yearStr;
		String date = year < 1000 ? ("0000" + yearStr).substring(yearStr.length()) : yearStr;
		date += "-" + (valueInts[13] < 10 ? "0" + monthStr :monthStr);
		date += "-" + (valueInts[14] < 10 ? "0" + dayStr :dayStr);

		Alarm2Setting setting = new Alarm2Setting(hour, minute, repeat, activityMode,
				date, aStart);
		setting.setBluetoothAddress(mac);
		setting.setAlarmId(type);
		setting.setMAFlag(mac + "-" + type);
		return setting;
	}

	/**
	 * Packet layout: 0 header, 1 set or clear code, 2 id, 3 hour, 4 minute, 5 on flag, 6 repeat
	 * mask, 7 scene, 8–11 date. A null setting sends only the header with 0xFF in byte 1 and zeros
	 * after it.
	 */
	private static byte[] buildAlarmCommand(Alarm2Setting data, byte setOrClear) {
		byte[] alarmData = new byte[20];
		alarmData[0] = (byte) 0xB9;
		if (data == null) {
			alarmData[1] = (byte) 0xFF;
			return alarmData;
		}

		int aAlarmId = data.getAlarmId();
		int aStart = data.isOpen() ? 1 : 0;
		int aHour = data.getAlarmHour();
		int aMiute = data.getAlarmMinute();
		int repeatIntStatus = data.getRepeatIntStatus();
		int sceneIndex = data.getScene();
		String unRepeatDate = data.getUnRepeatDate();
		alarmData[1] = setOrClear;
		alarmData[2] = VpBleByteUtil.loUint16((short) aAlarmId);
		alarmData[3] = VpBleByteUtil.loUint16((short) aHour);
		alarmData[4] = VpBleByteUtil.loUint16((short) aMiute);
		alarmData[5] = (byte) aStart;
		alarmData[6] = VpBleByteUtil.loUint16((short) repeatIntStatus);
		alarmData[7] = VpBleByteUtil.loUint16((short) sceneIndex);

		// Date bytes are written only for a one-time alarm (mask 0) with a real date; otherwise
		// bytes 8–11 stay zero.
		if (data.getRepeatIntStatus() == 0) {

			if (!TextUtils.equals("0000-00-00", unRepeatDate)) {
				byte[] dateBytes = new byte[4];

				TimeData timeData = DateUtil.toTimeData(unRepeatDate);
				int year = timeData.getYear();
				int month = timeData.getMonth();
				int day = timeData.getDay();

				// Assumes a 3-hex-digit year; for example 2024 is 0x7E8, which becomes "07e8", so
				// dateBytes[1]=0x07 and dateBytes[0]=0xE8 (low byte first).
				String hexYear = "0" + Integer.toHexString(year);
				dateBytes[1] = VpBleByteUtil.HexStringToBinary(hexYear.substring(0,2))[0];
				dateBytes[0] = VpBleByteUtil.HexStringToBinary(hexYear.substring(2,4))[0];

				dateBytes[2] = VpBleByteUtil.loUint16((short) month);
				dateBytes[3] = VpBleByteUtil.loUint16((short) day);

				System.arraycopy(dateBytes, 0, alarmData, 8, dateBytes.length);
			}

		}


		return alarmData;
	}

	/**
	 * Every outgoing packet passes here so the target address is recorded before BaseCommand.send
	 * runs.
	 */
	private void sendCommand(byte[] alarmData, BluetoothClient mClient, String mac, BleWriteResponse response) {
		macAddress = mac;
		super.send(alarmData, mClient, mac, response);
	}

	/**
	 * Calls the base method first, then writes the set packet (byte 1 = 0x01) for this one alarm.
	 */
	@Override
	public final void setAlarm(BluetoothClient mClient, String mac, BleWriteResponse response, Alarm2Setting data) {
		super.setAlarm(mClient, mac, response, data);
		byte[] alarmData = buildAlarmCommand(data, setCode);
		sendCommand(alarmData, mClient, mac, response);
	}

	/**
	 * Sends a list-compare request: byte 1 is 0x02 and bytes 18–19 hold a CRC-16 over 10-byte
	 * records, one per alarm in list order. Expired one-time alarms in the passed list are
	 * switched off before encoding, so the CRC reflects the off state. A null or empty list sends
	 * CRC 0, 0.
	 */
	@Override
	public final void setAlarmList(BluetoothClient mClient, String mac, BleWriteResponse response
			, List<Alarm2Setting> alarm2Settings, IAlarm2DataReadListener readListener) {
		super.setAlarmList(mClient, mac, response, alarm2Settings, readListener);
		this.readListener = readListener;
		byte[] setCmdData = new byte[20];
		// 新的闹钟列表
		setCmdData[0] = (byte) 0xB9;
		setCmdData[1] = 0x02;
		
		// 记录新闹钟的crc码
		byte[] crcBuffer = new byte[2];


		if (alarm2Settings != null && !alarm2Settings.isEmpty()) {
			byte[] newTotal = new byte[10 * alarm2Settings.size()];
			for (int i = 0; i < alarm2Settings.size(); i++) {
				Alarm2Setting alarm2Data = alarm2Settings.get(i);

				if(alarm2Data.getRepeatIntStatus() == 0) {
					String unRepeatDate = alarm2Data.getUnRepeatDate();
					int aHour = alarm2Data.getAlarmHour();
					int aMiute = alarm2Data.getAlarmMinute();

					// 单次闹钟的日期已过时关闭
					boolean add = false;
					// An alarm counts as expired when daysBetween returns a positive count, or
					// returns zero and its minute of the day is at or before now. For example
					// 07:30 (450) against 08:00 (480) on the same day is expired.
					if(!unRepeatDate.equals("0000-00-00")) {
						int date = DateUtil.daysBetween(unRepeatDate, DateUtil.getDayString(0));
						if(date >= 0) {
							if( (date != 0) ||
									(aHour * 60 + aMiute <= (TimeData.getSysHour() * 60 + TimeData.getSysMiute()))) {
								add = true;
							}
						}
					}
					if(add) {
						alarm2Data.setOpen(false);
						readListener.onAlarmDataChangeListener(alarm2Data);
					}
				}


				int aAlarmId = alarm2Data.getAlarmId();
				int aHour = alarm2Data.getAlarmHour();
				int aMiute = alarm2Data.getAlarmMinute();
				boolean aIsOn = alarm2Data.isOpen();
				int dataOn = aIsOn ? 1 : 0;// 0关闭，1开启
				int repeatIntStatus = alarm2Data.getRepeatIntStatus();
				int sceneIndex = alarm2Data.getScene();

				// Record layout: id, hour, minute, on flag, repeat mask, scene, year low, year
				// high, month, day; the date bytes stay zero unless this is a dated one-time
				// alarm.
				byte[] record = new byte[10];
				record[0] = VpBleByteUtil.loUint16((short) (aAlarmId));
				record[1] = VpBleByteUtil.loUint16((short) aHour);
				record[2] = VpBleByteUtil.loUint16((short) aMiute);
				record[3] = (byte) dataOn;
				record[4] = VpBleByteUtil.loUint16((short) repeatIntStatus);
				record[5] = VpBleByteUtil.loUint16((short) sceneIndex);



				// 如果单次闹钟
				String unRepeatDate = alarm2Data.getUnRepeatDate();
				if(alarm2Data.getRepeatIntStatus() == 0 && !unRepeatDate.equals("0000-00-00")) {
					TimeData timeData = DateUtil.toTimeData(unRepeatDate);
					short month = (short) timeData.getMonth();
					short year = (short) timeData.getYear();
					short day = (short) timeData.getDay();
					record[6] = VpBleByteUtil.loUint16(year);
					record[7] = VpBleByteUtil.hiUint16(year);
					record[8] = VpBleByteUtil.loUint16(month);
					record[9] = VpBleByteUtil.loUint16(day);
				}

				// Records sit at offset 10 * i, so reordering the list changes the CRC even if the
				// alarms are the same.
				System.arraycopy(record, 0, newTotal, 10 * i, record.length);
			}

			int crc16 = Alarm2Util.getAlarmCrc16 (newTotal);
			byte loUint16 = VpBleByteUtil.loUint16 ((short) crc16);
			byte hiUint16 = VpBleByteUtil.hiUint16 ((short) crc16);
			// The CRC is stored low byte first, the same order in which handleAlarmResponse reads
			// bytes 18 and 19 of the reply.
			crcBuffer[0] = loUint16;
			crcBuffer[1] = hiUint16;
		}

		// reg is kept for comparison with the device's CRC, and reads is emptied so records from
		// an earlier list read are not mixed in.
		reg = crcBuffer;
		reads.clear();
		
		System.arraycopy(reg, 0, setCmdData, 18, 2);
		sendCommand(setCmdData, mClient, mac, response);
	}

	/**
	 * Replies shorter than 20 bytes are ignored. Byte 1 is the type (0x01 success, 0x03 changed on
	 * the device), bytes 2 and 3 are d1 and d2, byte 4 is the operation (0x02 list, 0x01 set, 0x00
	 * clear) and byte 5 is d3 or the alarm id.
	 */
	public final void handleAlarmResponse(String mac, Context context, IAlarm2DataListListener dataListener, byte[] value) {
		EMultiAlarmOprate state = EMultiAlarmOprate.UNKONW;
		if(value.length >= 20) {
			int type = value[1];
			byte d1 = value[2];
			byte d2 = value[3];
			byte operation = value[4];
			// Type 0x03 wins over any operation byte and only wakes the change listener.
			if(type == 0x03) {
				state = EMultiAlarmOprate.DEVICE_ALARM_MODIFY;
			}else if(operation == 0x02) {
				if(type == 0x01) {
					byte[] crc = new byte[2];
					crc[0] = value[18];
					crc[1] = value[19];
					boolean sameCrc = false; // true 目前的列表和新的列表相等，false 就是不相等
					boolean clearAlarms = false;

					// Equal CRCs mean the device already holds the app's list, so no records need
					// to be stored.
					if(reg[0] == crc[0] && reg[1] == crc[1]) {
						sameCrc = true;
					}
					byte d3 = value[5];

					if(sameCrc) {
						// Equal CRCs with d1, d2 and d3 all zero mean the list is empty on both
						// sides, so the stored rows for this MAC are removed.
						if(d1 == 0 && d2 == 0 && d3 == 0) {
							AlarmDatabase.init(context);
							AlarmDatabase.deleteAllAlarmMac(mac);
							clearAlarms = true;
						}
						if(clearAlarms) {
							state = EMultiAlarmOprate.READ_SUCCESS_NULL;
						}else {
							state = EMultiAlarmOprate.READ_SUCCESS_SAME_CRC;
						}
					}else {
						state = EMultiAlarmOprate.READ_SUCCESS;
						// Records pile up in reads until d1 equals d2, then the whole list
						// replaces the stored one; setAlarmList empties reads when a read starts.
						if(d1 == 0 || d2 == 0) {
							if(d1 == d2) {
								AlarmDatabase.init(context);
								AlarmDatabase.deleteAllAlarmMac(mac);
							}
						}else if(d3 != 0) {
							// The reply array itself is kept, not a copy.
							reads.add(value);
							if(d1 == d2) {
								AlarmDatabase.init(context);
								AlarmDatabase.deleteAllAlarmMac(mac);
								for (byte[] read : reads) {
									Alarm2Setting entity = parseAlarm(mac, read);
									AlarmDatabase.init(context);
									AlarmDatabase.saveAlarm(entity);
								}
								state = EMultiAlarmOprate.READ_SUCCESS_SAVE;
							}
						}
					}
				}else {
					// A list reply whose type is not 0x01 wipes the stored alarms for this MAC and
					// reports READ_FAIL.
					AlarmDatabase.init(context);
					AlarmDatabase.deleteAllAlarmMac(mac);
					state = EMultiAlarmOprate.READ_FAIL;
				}
			}else if(operation == 0x01) {
				if(type == 0x01) {
					// A successful set reply echoes the alarm in the same layout that parseAlarm
					// reads, so it is saved straight into the store.
					Alarm2Setting entity = parseAlarm(mac, value);
					AlarmDatabase.init(context);
					AlarmDatabase.saveAlarm(entity);
					state = EMultiAlarmOprate.SETTING_SUCCESS;
				}else {
					state = EMultiAlarmOprate.SETTING_FAIL;
				}
			}else if(operation == 0x00) {
				if(type == 0x01) {
					// On a successful clear, byte 5 holds the id of the alarm row to delete.
					int[] vs = VpBleByteUtil.byte2HexToIntArr(value);
					int alarmId = vs[5];
					AlarmDatabase.init(context);
					AlarmDatabase.deleteAlarmId(mac, alarmId);
					state = EMultiAlarmOprate.CLEAR_SUCCESS;
				}else {
					state = EMultiAlarmOprate.CLEAR_FAIL;
				}
			}
		}

		if(state == EMultiAlarmOprate.UNKONW) {
			return;
		}
		// READ_SUCCESS marks a packet in the middle of a list read, so nothing is reported until
		// READ_SUCCESS_SAVE or another final state.
		if(state == EMultiAlarmOprate.READ_SUCCESS) {
			return;
		}
		if(state == EMultiAlarmOprate.DEVICE_ALARM_MODIFY) {
			if(deviceChangedListener != null)
				deviceChangedListener.onDeviceAlarm2Changed();
			return;
		}
		// Final states reload the full stored list for this MAC and send it with the state, so the
		// listener always sees the store after the change.
		if(dataListener != null) {
			AlarmDatabase.init(context);
			List<Alarm2Setting> entitys = AlarmDatabase.getAlarmList(mac);
			AlarmData2 data = new AlarmData2(state, entitys);

			dataListener.onAlarmDataChangeListListener(data);
		}

	}

	/**
	 * Same packet as setAlarm, but byte 1 carries clearCode (0x00).
	 */
	@Override
	public final void clearAlarm(BluetoothClient mClient, String mac,
			BleWriteResponse response, Alarm2Setting data) {
		super.clearAlarm(mClient, mac, response, data);
		byte[] alarmData = buildAlarmCommand(data, clearCode);
		sendCommand(alarmData, mClient, mac, response);
	}

	/**
	 * Only type 0x03 replies use this listener; it may be left null.
	 */
	public final void setOnDeviceAlarm2ChangedListener (OnDeviceAlarm2ChangedListener deviceChangedListener) {
		this.deviceChangedListener = deviceChangedListener;
	}
}
