/*
 * Builds and parses the blood-pressure function packets. Each request is a 20-byte frame led by
 * 0x92, then a mode byte and a four-byte signature. parseResponse accepts only replies that echo
 * the same signature at bytes 2–5, then reports support and on/off state to the listener.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IBPFunctionListener;
import com.evmero.protocol.model.datas.BpFunctionData;

public final class BpFunctionCommand extends BaseCommand {

	IBPFunctionListener listener;
	/**
	 * Signature written at bytes 2–5 of every request and required at the same offsets in a reply;
	 * changing only one side makes every reply fail to match.
	 */
	byte signatureByte1 = 0x55;
	byte signatureByte2 = 0x01;
	byte signatureByte3 = 0x73;
	byte signatureByte4 = 0x40;

	@Override
	public final void queryBpFunction(BluetoothClient mClient, String address, BleWriteResponse bleResponse) {
        super.queryBpFunction(mClient, address, bleResponse);
        final byte[] orders = buildPacket(true , false);
        super.send(orders, mClient, address, bleResponse);
    }

    /**
     * Byte 1 is 0x03 for a query, otherwise 0x01 to enable or 0x02 to disable; bytes 6–19 stay
     * zero.
     */
    private byte[] buildPacket(boolean isQuery, boolean isEnable) {
        final byte[] orders = new byte[20];
        orders[0] = (byte) 0x92;
        if (isQuery) {
            orders[1] = 0x03;
        } else {
            orders[1] = (isEnable) ? (byte) 0x01 : (byte) 0x02;
        }
        // signature package
        orders[2] = signatureByte1;
        orders[3] = signatureByte2;
        orders[4] = signatureByte3;
        orders[5] = signatureByte4;
        return orders;
    }

	@Override
	public final void parseResponse(byte[] datas, IListener listener) {
		super.parseResponse(datas, listener);
		this.listener =  (IBPFunctionListener) listener;
		BpFunctionData bpFunction = new BpFunctionData();
		// Null, short or mismatched replies still reach the listener, carrying a freshly built
		// BpFunctionData with nothing set.
		if (datas != null && datas.length >= 20) {
			boolean isMatch = datas[2] == signatureByte1 && datas[3] == signatureByte2 && datas[4] == signatureByte3
					&& datas[5] == signatureByte4;

			if (isMatch) {
				// Byte 6: 0x00 means unsupported, 0x01 supported and open, and any other value,
				// such as 0x02, supported but closed.
				boolean isSupport = datas[6] != 0x00;
				boolean isSupportAndOpen = isSupport ? (datas[6] == 0x01) : false;
				bpFunction.setSupport(isSupport);
				bpFunction.setOpen(isSupportAndOpen);
			}
		}

		this.listener.onDataChange(bpFunction);
	}
    
	@Override
	public final void setBpFunction(BluetoothClient mClient, String address, BleWriteResponse bleResponse, boolean isOpen){
		super.setBpFunction(mClient, address,bleResponse, isOpen);
		final byte[] orders = buildPacket(false,isOpen);
        super.send(orders, mClient, address, bleResponse);
	}
}
