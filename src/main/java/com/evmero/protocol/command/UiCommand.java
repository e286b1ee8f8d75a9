/*
 * Drives watch-face, image and A-GPS transfers over BLE by building 20-byte request frames and
 * decoding the watch's replies. Most requests start with 0x50 and put a sub-command in byte 1:
 * 0x01 announces a transfer's address and length, 0x02 queries a source type and 0x03 writes
 * custom-face settings. Exit and offset frames instead use a fixed four-byte header and go through
 * BaseCommand.writeOrders. parseResponse branches on byte 1, the source type in byte 2 and a flag
 * in byte 3. It builds the matching UI data object and hands it to whichever base-info or operate
 * listener was last stored.
 */
package com.evmero.protocol.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.BaseCommand;
import com.evmero.protocol.common.Constants;
import com.evmero.protocol.common.PacketRecorder;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IUIBaseInfoListener;
import com.evmero.protocol.listener.data.IUIOprateListener;
import com.evmero.protocol.model.datas.UICustomSetData;
import com.evmero.protocol.model.datas.UIDataAGPS;
import com.evmero.protocol.model.datas.UIDataCustom;
import com.evmero.protocol.model.datas.UIDataG15Img;
import com.evmero.protocol.model.datas.UIDataServer;
import com.evmero.protocol.model.datas.UiData;
import com.evmero.protocol.model.enums.EUIFromType;
import com.evmero.protocol.model.enums.EWatchUIElementPosition;
import com.evmero.protocol.model.enums.EWatchUIElementType;
import com.evmero.protocol.model.enums.EWatchUIType;
import com.evmero.protocol.util.VpBleByteUtil;

public final class UiCommand extends BaseCommand {
	/**
	 * Latest listener of each kind seen by parseResponse; a call with a listener of the other kind
	 * leaves this one in place, so replies can reach a listener passed in an earlier call.
	 */
	IUIBaseInfoListener baseInfoListener;
	/**
	 * Sub-command values written into byte 1 after the 0x50 lead byte.
	 */
	byte commandQuery = 0x02;
	byte commandSend = 0x01;
	byte commandOperate = 0x03;
	IUIOprateListener operateListener;

	/**
	 * Asks the watch about one source type with 0x50, 0x02 and the type code in byte 2; the answer
	 * arrives through the 0x02 branch of parseResponse.
	 */
	@Override
	public final void sendUiType(BluetoothClient mClient, String address, BleWriteResponse bleResponse, EUIFromType euiFromType) {
		super.sendUiType(mClient, address, bleResponse,euiFromType);
		byte type = euiFromType.code;
		byte[] orders = new byte[20];
		orders[0] = 0x50;
		orders[1] = commandQuery;
		orders[2] = type;
        super.send(orders, mClient, address, bleResponse);
	}

	@Override
	public final void parseResponse(byte[] datas, IListener listener) {
		super.parseResponse(datas, listener);
		// Both checks run, so one listener object implementing both interfaces is stored in both
		// fields.
		if (listener != null && listener instanceof IUIBaseInfoListener) {
			this.baseInfoListener = (IUIBaseInfoListener) listener;
		}

		if (listener != null && listener instanceof IUIOprateListener) {
			this.operateListener = (IUIOprateListener) listener;
		}
		
		// Null frames and frames under 20 bytes produce no listener call, since the decoders below
		// read up to index 19.
		if (datas != null && datas.length >= 20) {
			
			int[] s = VpBleByteUtil.byte2HexToIntArr(datas);
			int type = s[2];
			int cmd = datas[1];
			// Query and settings replies are decoded only when byte 3 is 0x01; any other value
			// falls through with no callback.
			if (cmd == 0x02 && datas[3] == 0x01) {
				if (type == EUIFromType.SERVER.code) {
					int b1 = s[1];
					int b2 = s[2];
					int b3 = s[3];
					int b4 = s[19];
					// Multi-byte fields are little-endian, for example s[8..11] = 0x00, 0x10,
					// 0x02, 0x00 gives 0x00021000 = 135168.
					final int dataBinAddress = (s[8] & 0xff) | (s[9] << 8 & 0xff00) | (s[10] << 16 & 0xff0000)
							| (s[11] << 24 & 0xff000000);
					final int totalBinLength = (s[4] & 0xff) | (s[5] << 8 & 0xff00) | (s[6] << 16 & 0xff0000)
							| (s[7] << 24 & 0xff000000);
					int binDataType = (s[12] & 0xff) | (s[13] << 8 & 0xff00);
					int imgCrcId = (s[14] & 0xff) | (s[15] << 8 & 0xff00);
					int imgCompressLength = (s[16] & 0xff) | (s[17] << 8 & 0xff00);
					// b2 (byte 2) is passed before b1 (byte 1), and b4 is the trailing byte 19.
					UIDataServer uiDataServer = new UIDataServer(b2, b1, b3, totalBinLength, dataBinAddress,
							binDataType, imgCrcId, imgCompressLength, b4);
					if (this.baseInfoListener != null) {
						baseInfoListener.onBaseUiInfo(uiDataServer);
					}
				} else if (type == EUIFromType.CUSTOM.code) {
					UIDataCustom uiDataCustom = parseCustomUi(s);
					if (this.baseInfoListener != null) {
						baseInfoListener.onBaseUiInfo(uiDataCustom);
					}
				} else if (datas[2] == EUIFromType.A_GPS.code) {
					
					// A-GPS replies use the same bytes 4–11 as the server branch but carry only a
					// 16-bit CRC at bytes 12–13; the remaining constructor fields are filled with
					// 0.
					int b4 = s[19];
					final int totalBinLength = (s[4] & 0xff) | (s[5] << 8 & 0xff00) | (s[6] << 16 & 0xff0000)
							| (s[7] << 24 & 0xff000000);
					final int dataBinAddress = (s[8] & 0xff) | (s[9] << 8 & 0xff00) | (s[10] << 16 & 0xff0000)
							| (s[11] << 24 & 0xff000000);
					int crcId = (s[12] & 0xff) | (s[13] << 8 & 0xff00);
					UIDataAGPS uiDataAGPS = new UIDataAGPS(totalBinLength, dataBinAddress, 0, crcId, b4, 0L);
					if (this.baseInfoListener != null) {
						baseInfoListener.onBaseUiInfo(uiDataAGPS);
					}
					
				} else if (datas[2] == EUIFromType.G15_IMG_QR_CODE_APP_DOWNLOAD.code
						|| datas[2] == EUIFromType.G15_IMG_PROFILE.code
						|| datas[2] == EUIFromType.G15_IMG_THEME_1.code
						|| datas[2] == EUIFromType.G15_IMG_THEME_2.code) {
					// The four G15 image types share one layout and one branch; the type byte
					// itself is not kept in the UIDataG15Img that is built.
					int b4 = s[19];
					final int totalBinLength = (s[4] & 0xff) | (s[5] << 8 & 0xff00) | (s[6] << 16 & 0xff0000)
							| (s[7] << 24 & 0xff000000);
					final int dataBinAddress = (s[8] & 0xff) | (s[9] << 8 & 0xff00) | (s[10] << 16 & 0xff0000)
							| (s[11] << 24 & 0xff000000);
					int crcId = (s[12] & 0xff) | (s[13] << 8 & 0xff00);
					UIDataG15Img uiDataG15Img = new UIDataG15Img(totalBinLength, dataBinAddress, 0, crcId, b4, 0L);
					if (this.baseInfoListener != null) {
						baseInfoListener.onBaseUiInfo(uiDataG15Img);
					}
					
				}
			} else if (cmd == 0x03 && datas[3] == 0x01) {
				// Type 2 matches the 0x02 type byte that sendCustomUiSettings writes, so the
				// settings reply is decoded as custom-face data.
				if (type == 2) {
					UIDataCustom uiDataCustom = parseCustomUi(s);
					if (this.baseInfoListener != null) {
						baseInfoListener.onBaseUiInfo(uiDataCustom);
					}
				} 
			} else if (cmd == 0x01) {
				// A 0x01 reply acknowledges a transfer header for the server, custom or G15 image
				// types, with byte 3 passed on as the third UiData value; A-GPS is not in this
				// list, so its 0x01 replies reach no listener.
				if (type == EUIFromType.SERVER.code || type == EUIFromType.CUSTOM.code
						|| datas[2] == EUIFromType.G15_IMG_QR_CODE_APP_DOWNLOAD.code
						|| datas[2] == EUIFromType.G15_IMG_PROFILE.code
						|| datas[2] == EUIFromType.G15_IMG_THEME_1.code
						|| datas[2] == EUIFromType.G15_IMG_THEME_2.code) {
					UiData uiData = new UiData(1, type, s[3]);
					if (operateListener != null) {
						operateListener.onUIOprateCallckback(uiData);
					}
				}

			}
			
			
		}

	}
	/**
	 * Decodes the custom-face layout shared by the 0x02 and 0x03 replies: a 32-bit CRC at bytes
	 * 4–7, a 24-bit CRC at 8–10, the face type at 11, two packed setting bytes at 12–13, a 24-bit
	 * colour at 14–16 and a 16-bit size at 17–18.
	 */
	private static UIDataCustom parseCustomUi(int[] s) {
		int b4 = s[19];
		int originUICrc = (s[4] & 0xff) | (s[5] << 8 & 0xff00) | (s[6] << 16 & 0xff0000)
				| (s[7] << 24 & 0xff000000);
		int newUICrc = (s[8] & 0xff) | (s[9] << 8 & 0xff00) | (s[10] << 16 & 0xff0000);
		int uiType = s[11];
		int vpCustomSetData1 = s[12];

		int vpCustomSetData2 = s[13];
		// Byte 13 packs the time-element type in its high nibble and the date type in its low
		// nibble, for example 0x21 gives 2 and 1.
		int timePositionType = vpCustomSetData2 >> 4 & 0xf;
		int dateType = vpCustomSetData2 & 0xf;
		int timeColor = (s[14] & 0xff) | (s[15] << 8 & 0xff00) | (s[16] << 16 & 0xff0000);
		int backgroundIndexSize = (s[17] & 0xff) | (s[18] << 8 & 0xff00);

		EWatchUIType eWatchUIType = EWatchUIType.getEWatchUIType(uiType);
		// Byte 12 holds a 3-bit default flag above a 5-bit position, so 0x23 gives default true
		// and position 3; only a flag of exactly 1 counts as default.
		boolean isDefault = ((vpCustomSetData1 >> 5) & 0x07) == 1 ?  true : false; 
		EWatchUIElementPosition timePosition = EWatchUIElementPosition.getWatchUIElementPosition(vpCustomSetData1 & 0x1f);
		EWatchUIElementType timeType = EWatchUIElementType.getEWatchUIElementType(timePositionType);
		EWatchUIElementType date = EWatchUIElementType.getEWatchUIElementType(dateType);
		UIDataCustom uiDataCustom = new UIDataCustom(originUICrc, newUICrc, eWatchUIType, isDefault, timePosition, timeType, date,
				timeColor, backgroundIndexSize, 0, b4);
		return uiDataCustom;
	}

	@Override
	public final void sendUiCancel(BluetoothClient mClient, String address, BleWriteResponse bleResponse, int b4, long srcUICrc) {
		super.sendUiCancel(mClient, address, bleResponse,b4, srcUICrc);
		BaseCommand.writeOrders(new byte[] {}, mClient, address, bleResponse);
	}

	/**
	 * Exit frame: the fixed four-byte header, then sub-command 0x02 in byte 4, written through
	 * BaseCommand.writeOrders rather than send.
	 */
	@Override
	public final void sendUiExit(BluetoothClient mClient, String address, BleWriteResponse bleResponse) {
		super.sendUiExit(mClient, address, bleResponse);
		byte[] orders = new byte[20];
		orders[0] = 0x44;
		orders[1] = 0x4f;
		orders[2] = 0x4f;
		orders[3] = 0x47;
		orders[4] = 0x02;
		BaseCommand.writeOrders(orders, mClient, address, bleResponse);
	}

	/**
	 * Sends caller-built bytes unchanged. They are logged to PacketRecorder under the send-queue
	 * key and written with writeNoRsp to the write characteristic, without going through send or
	 * writeOrders.
	 */
	@Override
	public final void sendRawData(BluetoothClient mClient, String address, BleWriteResponse bleResponse, byte[] rawDatas) {
		super.sendRawData(mClient, address, bleResponse, rawDatas);
		PacketRecorder.record(Constants.PARAM_QUEUE_SEND, rawDatas);
		VpBleByteUtil.byte2HexForShow(rawDatas);
		mClient.writeNoRsp(address, Constants.UUID_SERVICE, Constants.UUID_WRITE, rawDatas, bleResponse);
	}

	/**
	 * Same header as sendUiExit with sub-command 0x03 and the offset little-endian in bytes 5–8,
	 * so 0x00012345 becomes 0x45, 0x23, 0x01, 0x00.
	 */
	@Override
	public final void sendUiOffset(BluetoothClient mClient, String address, BleWriteResponse bleResponse, int offset) {
		super.sendUiOffset(mClient, address, bleResponse, offset);
		byte[] orders = new byte[20];
		orders[0] = 0x44;
		orders[1] = 0x4f;
		orders[2] = 0x4f;
		orders[3] = 0x47;
		orders[4] = 0x03;
		orders[5] = (byte) (offset & 0xff);
		orders[6] = (byte) ((offset >> 8) & 0xff);
		orders[7] = (byte) ((offset >> 16) & 0xff);
		orders[8] = (byte) ((offset >> 24) & 0xff);
		BaseCommand.writeOrders(orders, mClient, address, bleResponse);
	}

	/**
	 * Announces a custom-face transfer with the address in bytes 3–6 and the length in bytes 7–10,
	 * both low byte first; only the low 32 bits of the long length are sent.
	 */
	@Override
	public final void sendCustomUiData(BluetoothClient mClient, String address, BleWriteResponse bleResponse, UIDataCustom uiDataCustom) {
		super.sendCustomUiData(mClient, address, bleResponse, uiDataCustom);
		byte[] orders = new byte[20];
		orders[0] = 0x50;
		orders[1] = commandSend;
		orders[2] = EUIFromType.CUSTOM.code;
		int dataReceiveAddress = uiDataCustom.getDataReceiveAddress();
		long fileLength = uiDataCustom.getFileLength();
		orders[3] = (byte) (dataReceiveAddress & 0xff);
		orders[4] = (byte) (dataReceiveAddress >> 8 & 0xff);
		orders[5] = (byte) (dataReceiveAddress >> 16 & 0xff);
		orders[6] = (byte) (dataReceiveAddress >> 24 & 0xff);
		orders[7] = (byte) (fileLength & 0xffL);
		orders[8] = (byte) (fileLength >> 8 & 0xffL);
		orders[9] = (byte) (fileLength >> 16 & 0xffL);
		orders[10] = (byte) (fileLength >> 24 & 0xffL);

        super.send(orders, mClient, address, bleResponse);
	}

	/**
	 * Uses the bit layout that parseCustomUi reads back: byte 3 is the default flag shifted left 5
	 * OR the position, and byte 4 is the up type shifted left 4 OR the down type.
	 */
	@Override
	public final void sendCustomUiSettings(BluetoothClient mClient, String address, BleWriteResponse bleResponse, UICustomSetData uiCustomSetData) {
		super.sendCustomUiSettings(mClient, address, bleResponse, uiCustomSetData);
		int isDefault = uiCustomSetData.isDefalutUI() ? 1 : 0;
		EWatchUIElementPosition timePosition = uiCustomSetData.getTimePosition();
		EWatchUIElementType upDateTime = uiCustomSetData.getUpTimeType();
		EWatchUIElementType downDateTime = uiCustomSetData.getDownTimeType();
		int timeColor = uiCustomSetData.getColor888();

		byte[] orders = new byte[20];
		orders[0] = 0x50;
		orders[1] = 0x03;
		orders[2] = 0x02;
		orders[3] = (byte) ((isDefault << 5) | VpBleByteUtil.loUint16((short) timePosition.getValue()));
		orders[4] = (byte) ((VpBleByteUtil.loUint16((short) upDateTime.getValue()) << 4)
				| VpBleByteUtil.loUint16((short) downDateTime.getValue()));
		// time color, low byte first
		orders[5] = (byte) (timeColor & 0xff);
		orders[6] = (byte) ((timeColor >> 8) & 0xff);
		orders[7] = (byte) ((timeColor >> 16) & 0xff);
		
        super.send(orders, mClient, address, bleResponse);
	}

	/**
	 * Server-face header follows the custom layout, then adds the 16-bit bin data type at bytes
	 * 11–12, the 16-bit image CRC at 13–14 and a constant 1 in byte 15.
	 */
	@Override
	public final void sendServerUiData(BluetoothClient mClient, String address, BleWriteResponse bleResponse, UIDataServer uiDataServer) {
		super.sendServerUiData(mClient, address, bleResponse, uiDataServer);
		int binDataReceiveAddress = uiDataServer.getDataReceiveAddress();
		long binContentLength = uiDataServer.getDataFileLength();
		int binDataType = uiDataServer.getBinDataType();
        uiDataServer.getDeviceAialShape();
        int imgCrcId = uiDataServer.getImgCrcId();
        
		byte[] orders = new byte[20];
		orders[0] = 0x50;
		orders[1] = commandSend;
		orders[2] = EUIFromType.SERVER.code;
		orders[3] = (byte) (binDataReceiveAddress & 0xff);
		orders[4] = (byte) (binDataReceiveAddress >> 8 & 0xff);
		orders[5] = (byte) (binDataReceiveAddress >> 16 & 0xff);
		orders[6] = (byte) (binDataReceiveAddress >> 24 & 0xff);
		orders[7] = (byte) (binContentLength & 0xffL);
		orders[8] = (byte) (binContentLength >> 8 & 0xffL);
		orders[9] = (byte) (binContentLength >> 16 & 0xffL);
		orders[10] = (byte) (binContentLength >> 24 & 0xffL);
		orders[11] = (byte) (binDataType & 0xff);
		orders[12] = (byte) (binDataType >> 8 & 0xff);
		orders[13] = (byte) (imgCrcId & 0xff);
		orders[14] = (byte) (imgCrcId >> 8 & 0xff);
		orders[15] = 1;

        super.send(orders, mClient, address, bleResponse);
	}

	/**
	 * Shared header for the four G15 image senders; only byte 2 differs between them, and bytes
	 * 11–19 stay zero.
	 */
	private byte[] buildImgOrders(UIDataG15Img img, byte imgType) {
		byte[] orders = new byte[20];
		orders[0] = 0x50;
		orders[1] = commandSend;
		orders[2] = imgType;
		int dataReceiveAddress = img.getDataReceiveAddress();
		long fileLength = img.getFileLength();
		orders[3] = (byte) (dataReceiveAddress & 0xff);
		orders[4] = (byte) (dataReceiveAddress >> 8 & 0xff);
		orders[5] = (byte) (dataReceiveAddress >> 16 & 0xff);
		orders[6] = (byte) (dataReceiveAddress >> 24 & 0xff);
		orders[7] = (byte) (fileLength & 0xffL);
		orders[8] = (byte) (fileLength >> 8 & 0xffL);
		orders[9] = (byte) (fileLength >> 16 & 0xffL);
		orders[10] = (byte) (fileLength >> 24 & 0xffL);
		return orders;
	}

	@Override
	public final void sendQrCodeImg(BluetoothClient mClient, String address, BleWriteResponse bleResponse, UIDataG15Img uiDataQrCodeImg) {
		super.sendQrCodeImg(mClient, address, bleResponse, uiDataQrCodeImg);
		byte[] orders = buildImgOrders(uiDataQrCodeImg, EUIFromType.G15_IMG_QR_CODE_APP_DOWNLOAD.code);

        super.send(orders, mClient, address, bleResponse);
	}
	
	@Override
	public final void sendG15ImgProfile(BluetoothClient mClient, String address, BleWriteResponse bleResponse, UIDataG15Img uiDataProfileImg) {
		super.sendG15ImgProfile(mClient, address, bleResponse, uiDataProfileImg);
		byte[] orders = buildImgOrders(uiDataProfileImg, EUIFromType.G15_IMG_PROFILE.code);

        super.send(orders, mClient, address, bleResponse);
	}
	
	@Override
	public final void sendG15ImgTheme1(BluetoothClient mClient, String address, BleWriteResponse bleResponse, UIDataG15Img uiDataThemeImg1) {
		super.sendG15ImgTheme1(mClient, address, bleResponse, uiDataThemeImg1);
		byte[] orders = buildImgOrders(uiDataThemeImg1, EUIFromType.G15_IMG_THEME_1.code);

        super.send(orders, mClient, address, bleResponse);
	}
	
	@Override
	public final void sendG15ImgTheme2(BluetoothClient mClient, String address, BleWriteResponse bleResponse, UIDataG15Img uiDataThemeImg2) {
		super.sendG15ImgTheme2(mClient, address, bleResponse, uiDataThemeImg2);
		byte[] orders = buildImgOrders(uiDataThemeImg2, EUIFromType.G15_IMG_THEME_2.code);

        super.send(orders, mClient, address, bleResponse);
	}

	/**
	 * A-GPS header adds a 16-bit packet index at bytes 11–12 and the low 32 bits of the timestamp
	 * at 13–16, all low byte first; for example, index 258 is written as 0x02, 0x01.
	 */
	@Override
	public final void sendAgpsData(BluetoothClient mClient, String address, BleWriteResponse bleResponse, UIDataAGPS uiDataAGPS,int index) {
		super.sendAgpsData(mClient, address, bleResponse, uiDataAGPS,index);
		byte[] orders = new byte[20];
		orders[0] = 0x50;
		orders[1] = commandSend;
		orders[2] = EUIFromType.A_GPS.code;
		int dataReceiveAddress = uiDataAGPS.getDataReceiveAddress();
		long fileLength = uiDataAGPS.getFileLength();
		orders[3] = (byte) (dataReceiveAddress & 0xff);
		orders[4] = (byte) (dataReceiveAddress >> 8 & 0xff);
		orders[5] = (byte) (dataReceiveAddress >> 16 & 0xff);
		orders[6] = (byte) (dataReceiveAddress >> 24 & 0xff);
		orders[7] = (byte) (fileLength & 0xffL);
		orders[8] = (byte) (fileLength >> 8 & 0xffL);
		orders[9] = (byte) (fileLength >> 16 & 0xffL);
		orders[10] = (byte) (fileLength >> 24 & 0xffL);
		orders[11] = (byte) (index & 0xff);
		orders[12] = (byte) (index >> 8 & 0xff);
		long timeStamp = uiDataAGPS.getTimeStamp();
		orders[13] = (byte) (timeStamp & 0xffL);
		orders[14] = (byte) (timeStamp >> 8 & 0xffL);
		orders[15] = (byte) (timeStamp >> 16 & 0xffL);
		orders[16] = (byte) (timeStamp >> 24 & 0xffL);

        super.send(orders, mClient, address, bleResponse);
	}

	@Override
	public final void sendUiSwitch(BluetoothClient mClient, String address, BleWriteResponse bleResponse, boolean isOpen) {
		super.sendUiSwitch(mClient, address, bleResponse, isOpen);
		BaseCommand.writeOrders(isOpen ? new byte[] {} : new byte[] {}, mClient, address, bleResponse);
	}

}
