/*
 * Holds the shared Bluetooth identifiers and fixed command byte arrays that the protocol code
 * sends to the watch. The UUIDs name services, characteristics and descriptors to look up on a
 * connected device. Each command array starts with an operation byte that OperateCodeNames maps
 * back to a readable name when a reply arrives, so a reply to readBatteryCmd, first byte 0xa0, is
 * reported as read_battery_oprate. Related commands share that first byte and differ only in later
 * bytes, which select the sub-action.
 */
package com.evmero.protocol.command2;

import java.util.UUID;

public class CommandConstants {
	/**
	 * 客户配置
	 */
	public static final UUID userDescriptionUuid = UUID.fromString("00002901-0000-1000-8000-00805f9b34fb");
	/**
	 * Both descriptor UUIDs follow the Bluetooth base UUID layout,
	 * 0000xxxx-0000-1000-8000-00805f9b34fb, with a 16-bit value in the first group.
	 */
	public static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	
	/**
	 * F008服务UUID
	 */
	public static final UUID f008WriteUuid = UUID.fromString("F0080001-0451-4000-B000-000000000000");
	/**
	 * The three characteristics of each vendor group differ only in the last digits of the first
	 * group: 0001 for write, 0002 for notify and 0003 for indicate, matching their names.
	 */
	public static final UUID f008NotifyUuid = UUID.fromString("F0080002-0451-4000-B000-000000000000");
	public static final UUID f008IndicateUuid = UUID.fromString("F0080003-0451-4000-B000-000000000000");
	/**
	 * F002服务UUID
	 */
	public static final UUID f002WriteUuid = UUID.fromString("F0020001-0451-4000-B000-000000000000");
	public static final UUID f002NotifyUuid = UUID.fromString("F0020002-0451-4000-B000-000000000000");
	public static final UUID f002IndicateUuid = UUID.fromString("F0020003-0451-4000-B000-000000000000");
	/**
	 * dfu
	 */
	public static final UUID dfuServiceUuid = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");
	/**
	 * One DFU service UUID uses the Bluetooth base UUID form and the other is a full 128-bit
	 * value; dfuControlUuid is a separate full 128-bit value.
	 */
	public static final UUID secureDfuServiceUuid = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
	public static final UUID dfuControlUuid = UUID.fromString("A6ED0401-D344-460A-8075-B9E8EC90D71B");
	
	/**
	 * The F003 group uses lowercase hex, and UUID.fromString parses hex without regard to case, so
	 * comparisons with other UUIDs are unaffected.
	 */
	public static final UUID f003WriteUuid = UUID.fromString("f0030001-0451-4000-b000-000000000000");
	public static final UUID f003NotifyUuid = UUID.fromString("f0030002-0451-4000-b000-000000000000");
	public static final UUID f003IndicateUuid = UUID.fromString("f0030003-0451-4000-b000-000000000000");
	
	/**
	 * Cmd命令头
	 */
	public static final byte[] longSeatCmd = { (byte) 0xe1, 0x00,0x00, 0x00, 0x00, 0x00, 0x02 };
	/**
	 * alarmCmd and alarmCmdType6 are both eleven bytes long and differ only in the last byte, 0x01
	 * versus 0x06.
	 */
	public static final byte[] alarmCmd = { (byte) 0xab, 0x00,0x00, 0x00, 0x00, 0x00,0x00, 0x00, 0x00, 0x00, 0X01 };
	public static final byte[] alarmCmdType6 = { (byte) 0xab, 0x00,0x00, 0x00, 0x00, 0x00,0x00, 0x00, 0x00, 0x00, 0X06 };
	/**
	 * The bare 00 entries are octal zero literals, equal to 0x00. nightTurnCmd1 and nightTurnCmd0
	 * differ only in the second byte.
	 */
	public static final byte[] nightTurnCmd1 = { (byte) 0xaa, 0x01, 0x08, 00, 0x16,00 };
	public static final byte[] nightTurnCmd0 = { (byte) 0xaa, 0x00, 0x08, 00, 0x16,00 };
	public static final byte[] nightTurnCmd2 = { (byte) 0xaa, 0x02, 0x00, 0x00, 0x01, 0x01};
	public static final byte[] readBatteryCmd = { (byte) 0xa0, 0x00 };
	public static final byte[] bpModelSettingCmd = { (byte) 0x91, 0x02, 0x00, 0x00 };
	public static final byte[] phoneMessageCmd = { (byte) 0xc1, 0x01, 0x01, 0x01 };
	public static final byte[] phoneMessageSubCmd = { (byte) 0xc1, 0x01, 0x06, 0x00 };
	public static final byte[] phoneMessageCmd0 = { (byte) 0xc1, 0x00, 0x00, 0x00 };
	public static final byte[] deviceMsgCmd = { (byte) 0xad, 0x02 };
	public static final byte[] oadCmd = { (byte) 0xa2, 0x00, 0x00, 0x01 };
	public static final byte[] heartReadStartCmd = { (byte) 0xd0, 0x01 };
	public static final byte[] heartReadStopCmd = { (byte) 0xd0, 0x00 };
	public static final byte[] sportReadCmd = { (byte) 0xa8, 0x00 };
	public static final byte[] sportReadModelCmd = { (byte) 0xa8, 0x04 };
	public static final byte[] sportModelReadCmd = { (byte) 0xd8, 0x00 };
	/**
	 * The four bpCmd arrays share opcode 0x90 and vary only the second and third bytes: 01 00, 01
	 * 01, 00 00 and 00 01.
	 */
	public static final byte[] bpCmdStart = { (byte) 0x90, 0x01, 0x00 };
	public static final byte[] bpCmdStop = { (byte) 0x90, 0x01, 0x01 };
	public static final byte[] bpCmdQuery = { (byte) 0x90, 0x00, 0x00 };
	public static final byte[] bpCmdResult = { (byte) 0x90, 0x00, 0x01 };
	/**
	 * drinkCmd holds only the opcode byte, with no payload.
	 */
	public static final byte[] drinkCmd = { (byte) 0xd7 };
	/**
	 * In the find-watch, check-wear and take-photo families, the second byte picks the sub-action,
	 * so findWatchCmd2, 1 and 0 differ only in 0x02, 0x01 and 0x00.
	 */
	public static final byte[] findWatchCmd2 = { (byte) 0xae, 0x02 };
	public static final byte[] findWatchCmd1 = { (byte) 0xae, 0x01 };
	public static final byte[] findWatchCmd0 = { (byte) 0xae, 0x00 };
	public static final byte[] disconnectWatchCmd = { (byte) 0xaf, 0x00 };
	public static final byte[] checkWearCmd2 = { (byte) 0xe2,0x02 };
	public static final byte[] checkWearCmd1 = { (byte) 0xe2,0x01 };
	public static final byte[] checkWearCmd0 = { (byte) 0xe2,0x00 };
	public static final byte[] takePhotoCmd1 = { (byte) 0xb6, 0x01 };
	public static final byte[] takePhotoCmd0 = { (byte) 0xb6, 0x00 };
	public static final byte[] customSettingCmd = { (byte) 0xb8, 0x02 };
	public static final byte[] heartWarningCmd = { (byte) 0xac, 0x00, 0x00, 0x02 };
	/**
	 * The two language commands differ only in their last byte.
	 */
	public static final byte[] languageCmd0 = { (byte) 0xf4, 0x00, 0x00, 0x00, 0x00 };
	public static final byte[] languageCmd1 = { (byte) 0xf4, 0x00, 0x00, 0x00, 0x01 };
	public static final byte[] spo2hCmd = { (byte) 0x80, 0x01, 0x02 };
	/**
	 * spo2hCmdAlt differs from spo2hCmd only in the second byte, 0x02 instead of 0x01.
	 */
	public static final byte[] spo2hCmdAlt = { (byte) 0x80, 0x02, 0x02 };
	public static final byte[] breathCmd1 = { (byte) 0x82, 0x01 };
	public static final byte[] breathCmd2 = { (byte) 0x82, 0x02 };
	public static final byte[] fatigueCmd1 = { (byte) 0x81, 0x01 };
	public static final byte[] fatigueCmd2 = { (byte) 0x81, 0x02 };
	//head gsensor
	public static final byte[] headGsensorCmd = { (byte)0xf1,(byte)0x20 };
	/**
	 * headGsensorCmdZero keeps opcode 0xf1 but sends 0x00 in place of 0x20 as the second byte.
	 */
	public static final byte[] headGsensorCmdZero = { (byte)0xf1,(byte)0x00 };
}
