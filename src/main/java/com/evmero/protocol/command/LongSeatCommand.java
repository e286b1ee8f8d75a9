/*
 * Writes a 7-byte 0xE1 packet with a start and end time, a threshold and an on flag, and decodes
 * the device's reply into LongSeatData with a status. disable sends a fixed packet from
 * CommandConstants. onReceive stores the listener it is given and always calls it once, even for
 * replies it cannot read.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.constant.CommandConstants;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ILongSeatDataListener;
import com.evmero.protocol.model.datas.LongSeatData;
import com.evmero.protocol.model.enums.ELongSeatStatus;
import com.evmero.protocol.model.settings.LongSeatSetting;
import com.evmero.protocol.util.VpBleByteUtil;

public final class LongSeatCommand extends BaseCommand {
	ILongSeatDataListener listener;

	/**
	 * Layout: 0 header, 1 start hour, 2 start minute, 3 end hour, 4 end minute, 5 threshold, 6 on
	 * flag (1 on, 0 off). Each value is index 3 of intToBytes.
	 */
	@Override
	public final void setLongSeat(BluetoothClient mClient, String mac, BleWriteResponse response,
			LongSeatSetting data) {
		super.setLongSeat(mClient, mac, response, data);
		byte[] longSeatData = new byte[7];
		longSeatData[0] = (byte)0xE1;
		int startHour=data.getStartHour();
		int startMinute=data.getStartMiute();
		int endHour=data.getEndHour();
		int endMinute=data.getEndMinute();
		int close=data.getThreshold();
		int start=data.isOpen()?1:0;
		
		longSeatData[1] = VpBleByteUtil.intToBytes(startHour)[3];
		longSeatData[2] = VpBleByteUtil.intToBytes(startMinute)[3];
		longSeatData[3] = VpBleByteUtil.intToBytes(endHour)[3];
		longSeatData[4] = VpBleByteUtil.intToBytes(endMinute)[3];
		longSeatData[5] = VpBleByteUtil.intToBytes(close)[3];
		longSeatData[6] = VpBleByteUtil.intToBytes(start)[3];
		super.send(longSeatData, mClient, mac, response);
	}

	@Override
	public final void onReceive(byte[] value, IListener dataListener) {
		listener = (ILongSeatDataListener) dataListener;
		ELongSeatStatus status;
		LongSeatData data = new LongSeatData();
		// Fewer than 8 bytes give a result that holds only the UNKONW status.
		if(value.length<8)
		{
			status = ELongSeatStatus.UNKONW;
			data.setStatus(status);
		}
		else
		{
			// 长度不足9时，没有开关状态字节
			byte flag;
			// An 8-byte reply holds the flag at byte 7 and no on/off byte; a reply of 9 bytes or
			// more holds the on/off state at byte 7 and the flag at byte 8.
			if(value.length<9)
				flag = value[7];
			else{
				flag = value[8];
				data.setOpen(value[7]==(byte)0x01?true:false);
			}
			
			byte cmdByte = value[1];
			// 0x10 in byte 1 means the device lacks the feature; this check runs before the flag
			// is looked at.
			if(cmdByte == (byte)0x10)
			{
				status = ELongSeatStatus.UNSUPPORT;
				data.setStatus(status);
			}
			else if((flag == (byte)0x01 || flag == (byte)0x00 || flag==(byte)0x02) && 
					(cmdByte == (byte)0x01 || cmdByte == (byte)0x00))
			{
				if(flag==(byte)0x01){
					status = cmdByte == (byte)0x01 ? ELongSeatStatus.OPEN_SUCCESS:ELongSeatStatus.OPEN_FAIL;
				}
				else if(flag==(byte)0x00){
					status = cmdByte == (byte)0x01 ? ELongSeatStatus.CLOSE_SUCCESS:ELongSeatStatus.CLOSE_FAIL;
				}
				else if(flag==(byte)0x02){
					status = cmdByte == (byte)0x01 ? ELongSeatStatus.READ_SUCCESS:ELongSeatStatus.READ_FAIL;
				}
				else{
					status = ELongSeatStatus.UNKONW;
				}
				data.setStatus(status);
				// Bytes 2–6 hold start hour, start minute, end hour, end minute and threshold, in
				// the same order as the packet sent by setLongSeat.
				int[] valueInts = VpBleByteUtil.byte2HexToIntArr(value);
				data.setStartHour(valueInts[2]);
				data.setStartMinute(valueInts[3]);
				data.setEndHour(valueInts[4]);
				data.setEndMinute(valueInts[5]);
				data.setThreshold(valueInts[6]);
			}
			else
			{
				status = ELongSeatStatus.UNKONW;
				data.setStatus(status);
			}
		}
		listener.onLongSeatDataChange(data);
	}

	@Override
	public final void disable(BluetoothClient mClient, String mac, BleWriteResponse response){
		super.disable(mClient, mac, response);
		super.send(CommandConstants.DISABLE_LONG_SEAT, mClient, mac, response);
	}
}
