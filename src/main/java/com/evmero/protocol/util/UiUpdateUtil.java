/*
 * Drives the transfer of watch-face, AGPS and image data to a connected device through
 * VPOperateManager, using one shared instance. First, the device's base info for each data type is
 * read into the matching UIData field, through a type-specific callback that holds this instance.
 * Then startSetUiStream loads the file, pads it, computes its CRC16, checks it against that base
 * info and reads the battery. The package-private step methods (entering an update mode, clearing,
 * starting, sending blocks, checking the CRC) use shared fields set by these earlier steps. Every
 * device call needs the context set by init.
 */
package com.evmero.protocol.util;

import android.content.Context;

import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.listener.base.IBleWriteResponse;
import com.evmero.protocol.listener.data.IUIBaseInfoFormAGPSListener;
import com.evmero.protocol.listener.data.IUIBaseInfoFormCustomListener;
import com.evmero.protocol.listener.data.IUIBaseInfoFormG15ImgListener;
import com.evmero.protocol.listener.data.IUIBaseInfoFormServerListener;
import com.evmero.protocol.listener.data.IUiUpdateListener;
import com.evmero.protocol.model.datas.UICustomSetData;
import com.evmero.protocol.model.datas.UIDataAGPS;
import com.evmero.protocol.model.datas.UIDataCustom;
import com.evmero.protocol.model.datas.UIDataG15Img;
import com.evmero.protocol.model.datas.UIDataServer;
import com.evmero.protocol.model.enums.EUIFromType;
import com.evmero.protocol.model.enums.EUiUpdateError;
import com.evmero.protocol.shareprence.VpSpGetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UiUpdateUtil {
    private static volatile UiUpdateUtil instance = null;
    Context mContext;
    /**
     * One shared handler for write acknowledgements of device commands, bound to this instance.
     */
    IBleWriteResponse writeResponse;
    private String TAG = "UiUpdateUtil";

    /**
     * Base info read from the device for each data type. While the matching field is null,
     * startSetUiStream fails with NEED_READ_BASE_INFO.
     */
    UIDataServer serverUiData;
    UIDataCustom customUiData;
    UIDataAGPS agpsUiData;
    UIDataG15Img qrCodeUiData;
    UIDataG15Img profileUiData;
    UIDataG15Img theme1UiData;
    UIDataG15Img theme2UiData;
    /**
     * Source of the blocks that sendUiBlock sends; it must be set before sending starts.
     */
    UiDataReader uiDataReader;
    /**
     * The loaded file, padded to a multiple of four bytes for every type except AGPS.
     */
    byte[] uiDataBytes;
    /**
     * Taken from the stored MTU in init, unless the stored value is -1.
     */
    int mtuValue = 0;//理论值应该247
    int blockIndex = 0;
    /**
     * CRC16 of the padded file. It is compared with the device's CRC and later sent by checkUiCrc.
     */
    int fileCrc = 0;
    int uiUpdateStep = 0;
    int uiUpdateCount = 0;
    IUiUpdateListener uiUpdateListener;
    int uiUpdateState;
    /**
     * Length of the loaded data after padding; for example, 1023 bytes read become 1024.
     */
    long fileLength;
    /**
     * Set by setAGPSTimeStamp and copied into the AGPS and image base info on each
     * startSetUiStream.
     */
    long agpsTimeStamp = 0;

    private UiUpdateUtil() {
        writeResponse = new BleWriteResponseListener(this);
    }

    /**
     * Lazily creates the single instance, which has no Context until init is called.
     */
    public static synchronized UiUpdateUtil getInstance() {
        if (instance == null) {
            synchronized (UiUpdateUtil.class) {
                if (instance == null) {
                    instance = new UiUpdateUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call has any effect. A stored MTU of -1 triggers a request for an MTU of 247;
     * otherwise the stored value is used. The method then registers a listener for UI data
     * notifications from the device.
     */
    public void init(Context context) {
        if (mContext == null) {
            this.mContext = context.getApplicationContext();
            if (VpSpGetUtil.getVpSpVariInstance(mContext).getMtuValue() == -1) {
                getOneUiBlockCanSendLength();
            } else {
                mtuValue = VpSpGetUtil.getVpSpVariInstance(mContext).getMtuValue();
            }
            UiDataNotifyListener listener = new UiDataNotifyListener(this);
            VPOperateManager.getMangerInstance(mContext).setOnUIDataNotify(listener);
        }
    }

    /**
     * 是否支持更换服务的表盘 watchui
     */
    public boolean isSupportChangeServerUi() {
        // Requires big transfer type 2 and at least one server UI slot. The (1 == 1) term is
        // always true and does not change the result.
        int bigTranType = VpSpGetUtil.getVpSpVariInstance(mContext).getBigTranType();
        int serverUiCount = VpSpGetUtil.getVpSpVariInstance(mContext).getWatchuiServer();
        if (bigTranType == 2 && serverUiCount > 0 && (1 == 1)) {
            return true;
        }
        return false;
    }

    /**
     * 是否支持推送自定义表盘 watchui
     */
    public boolean isSupportChangeCustomUi() {
        int bigTranType = VpSpGetUtil.getVpSpVariInstance(mContext).getBigTranType();
        int customUiCount = VpSpGetUtil.getVpSpVariInstance(mContext).getWatchuiCoustom();
        if (bigTranType == 2 && customUiCount > 0 && (1 == 1)) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as the two checks above, with the stored AGPS support flag in place of a slot
     * count.
     */
    public boolean isSupportChangeCustomAGPS() {
        int bigTranType = VpSpGetUtil.getVpSpVariInstance(mContext).getBigTranType();
        boolean supportAgps = VpSpGetUtil.getVpSpVariInstance(mContext).isSupoortAGPS();
        if (bigTranType == 2 && supportAgps  && (1 == 1)) {
            return true;
        }
        return false;
    }
    /**
     * Must be called before startSetUiStream to take effect, because the value is copied there.
     */
    public void setAGPSTimeStamp( long timeline){
        this.agpsTimeStamp=timeline;
    }
    /**
     * This and each get...Info method below read the base info for one EUIFromType. The result
     * arrives through a callback that is given this instance and the caller's listener.
     */
    public void getServerWatchUiInfo(IUIBaseInfoFormServerListener uiBaseInfoFormServerListener) {
        VPOperateManager.getMangerInstance(mContext).readWatchUiInfo(writeResponse, EUIFromType.SERVER, new ServerUiInfoCallback(this, uiBaseInfoFormServerListener));
    }

    /**
     * Sends custom watch face settings to the device; the outcome arrives through
     * CustomUiWriteCallback.
     */
    public void setCustomWacthUi(UICustomSetData customSetData, IUIBaseInfoFormCustomListener uiBaseInfoFormCustomListener) {
        VPOperateManager.getMangerInstance(mContext).setCustomWacthUi(writeResponse, customSetData, new CustomUiWriteCallback(this, uiBaseInfoFormCustomListener));
    }

    public void getCustomWatchUiInfo(IUIBaseInfoFormCustomListener uiBaseInfoFormCustomListener) {
        VPOperateManager.getMangerInstance(mContext).readWatchUiInfo(writeResponse, EUIFromType.CUSTOM, new CustomUiInfoCallback(this, uiBaseInfoFormCustomListener));
    }

    public void getAGPSWacthUiInfo(IUIBaseInfoFormAGPSListener uIBaseInfoFormAGPSListener) {
        VPOperateManager.getMangerInstance(mContext).readWatchUiInfo(writeResponse, EUIFromType.A_GPS, new AgpsUiInfoCallback(this, uIBaseInfoFormAGPSListener));
    }

    public void getG15ImgTheme1Info(IUIBaseInfoFormG15ImgListener uiBaseInfoFormG15ImgListener) {
        VPOperateManager.getMangerInstance(mContext).readWatchUiInfo(writeResponse, EUIFromType.G15_IMG_THEME_1, new Theme1UiInfoCallback(this, uiBaseInfoFormG15ImgListener));
    }

    public void getG15ImgTheme2Info(IUIBaseInfoFormG15ImgListener uiBaseInfoFormG15ImgListener) {
        VPOperateManager.getMangerInstance(mContext).readWatchUiInfo(writeResponse, EUIFromType.G15_IMG_THEME_2, new Theme2UiInfoCallback(this, uiBaseInfoFormG15ImgListener));
    }

    public void getG15ImgProfileInfo(IUIBaseInfoFormG15ImgListener uiBaseInfoFormG15ImgListener) {
        VPOperateManager.getMangerInstance(mContext).readWatchUiInfo(writeResponse, EUIFromType.G15_IMG_PROFILE, new ProfileUiInfoCallback(this, uiBaseInfoFormG15ImgListener));
    }

    public void getG15ImgAppDownloadQRCode(IUIBaseInfoFormG15ImgListener uiBaseInfoFormG15ImgListener) {
        VPOperateManager.getMangerInstance(mContext).readWatchUiInfo(writeResponse, EUIFromType.G15_IMG_QR_CODE_APP_DOWNLOAD, new QrCodeUiInfoCallback(this, uiBaseInfoFormG15ImgListener));
    }

    /**
     * Asks the device to change its MTU to 247; MtuChangeCallback receives the answer.
     */
    public void getOneUiBlockCanSendLength() {
        VPOperateManager.getMangerInstance(mContext).changeMTU(247, new MtuChangeCallback(this));
    }

    void startClearUi(int clearType, long clearLength) {
        VPOperateManager.getMangerInstance(mContext).startClearUi(writeResponse, clearType, clearLength);
    }

    void startUiUpdate(boolean flag) {
        VPOperateManager.getMangerInstance(mContext).startUiUpdate(writeResponse, flag);
    }

    /**
     * Sends the block at the given index and reports progress; once every block is sent, ends the update.
     */
    void sendUiBlock(int index) {
        byte[] block = uiDataReader.getBlock(index);
        int blockCount = uiDataReader.getBlockCount();
        if (index < blockCount) {
            // Progress counts the block being sent as done: index 4 with 10 blocks reports 5, 10
            // and 50 percent. The percent is truncated, so 1 of 3 reports 33.
            int sentCount = index + 1;
            uiUpdateListener.onUiUpdateProgress(sentCount, blockCount, (int) (sentCount * 100.0F / blockCount));
            VPOperateManager.getMangerInstance(mContext).sendUiData(new UiDataSendCallback(this), block);
            return;
        }
        VPOperateManager.getMangerInstance(mContext).endUiUpdate(writeResponse);
    }

    /**
     * Returns the new value, which is always 0.
     */
    int resetBlockIndex() {
        blockIndex = 0;
        return 0;
    }

    /**
     * Puts the device into AGPS update mode using agpsUiData, so getAGPSWacthUiInfo must have
     * filled it first. The value argument is passed through unchanged.
     */
    void enterAgpsUpdateMode(int value) {
        agpsUiData.toString();
        VPOperateManager.getMangerInstance(mContext)
                .makeDeviceIntoUpdateModeAGPS(writeResponse, agpsUiData, value, new AgpsUpdateModeCallback(this));
    }

    /**
     * Sends the CRC16 computed in startSetUiStream for the device to compare.
     */
    void checkUiCrc() {
        VPOperateManager.getMangerInstance(mContext).checkUiCrc(writeResponse, fileCrc);
    }

    /**
     * Each enter...UpdateMode method from here on passes its type's base info and a callback bound
     * to this instance. The field must be non-null, because toString is called on it first.
     */
    void enterCustomUpdateMode() {
        customUiData.toString();
        VPOperateManager.getMangerInstance(mContext)
                .makeDeviceIntoUpdateModeAGPS(writeResponse, customUiData, new CustomUpdateModeCallback(this));
    }

    void enterServerUpdateMode() {
        serverUiData.toString();
        VPOperateManager.getMangerInstance(mContext)
                .makeDeviceIntoUpdateModeServer(writeResponse, serverUiData, new ServerUpdateModeCallback(this));
    }

    void enterQrCodeUpdateMode() {
        qrCodeUiData.toString();
        VPOperateManager.getMangerInstance(mContext)
                .makeDeviceIntoUpdateModeG15ImgAppDownloadQRCode(writeResponse, qrCodeUiData, new QrCodeUpdateModeCallback(this));
    }

    void enterProfileUpdateMode() {
        profileUiData.toString();
        VPOperateManager.getMangerInstance(mContext)
                .makeDeviceIntoUpdateModeG15ImgProfile(writeResponse, profileUiData, new ProfileUpdateModeCallback(this));
    }

    void enterTheme1UpdateMode() {
        theme1UiData.toString();
        VPOperateManager.getMangerInstance(mContext)
                .makeDeviceIntoUpdateModeG15ImgTheme1(writeResponse, theme1UiData, new Theme1UpdateModeCallback(this));
    }

    void enterTheme2UpdateMode() {
        theme2UiData.toString();
        VPOperateManager.getMangerInstance(mContext)
                .makeDeviceIntoUpdateModeG15ImgTheme2(writeResponse, theme2UiData, new Theme2UpdateModeCallback(this));
    }

    /**
     * Resets the transfer counters, then rejects, in this order: a null listener, a null or empty
     * stream (FILE_UNEXIST), missing base info for the type (NEED_READ_BASE_INFO), and a file
     * whose CRC equals the CRC in the device's base info (APP_CRC_SAME_DEVICE_CRC). If all checks
     * pass, it reads the battery with a callback that carries the type and the CRC; no data is
     * sent from this method.
     */
    public void startSetUiStream(EUIFromType type, InputStream inputStream, IUiUpdateListener uiUpdateListener) {
        blockIndex = 0;
        fileCrc = 0;
        uiUpdateStep = 0;
        uiUpdateCount = 0;
        // With no new listener, the old listener, if there is one, gets the error, and the stored
        // listener is kept.
        if (uiUpdateListener == null) {
            if (this.uiUpdateListener != null) {
                this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.LISTENTER_IS_NULL);
            }
            return;
        }
        this.uiUpdateListener = uiUpdateListener;
        try {
            if (inputStream == null) {
                uiUpdateListener.onUiUpdateFail(EUiUpdateError.FILE_UNEXIST);
                return;
            }
            // AGPS data is used as read; every other type is padded to a multiple of four bytes
            // with 0xFF.
            uiDataBytes = getInputStreamByte(inputStream, type == EUIFromType.A_GPS ? false : true);
            if (uiDataBytes == null || uiDataBytes.length == 0) {
                this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.FILE_UNEXIST);
                return;
            }
            // Length and CRC are taken after padding, so both include the fill bytes.
            fileLength = uiDataBytes.length;
            fileCrc = CrcUtil.getAlarmCrc16(uiDataBytes);
            // A type not listed here skips the base-info and CRC checks and goes straight to the
            // battery read.
            switch (type) {
                case SERVER:
                    if (serverUiData == null) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.NEED_READ_BASE_INFO);
                        return;
                    }
                    serverUiData.setDataFileLength(fileLength);
                    if (fileCrc == (serverUiData.getImgCrcId())) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.APP_CRC_SAME_DEVICE_CRC);
                        return;
                    }
                    break;
                case CUSTOM:
                    if (customUiData == null) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.NEED_READ_BASE_INFO);
                        return;
                    }
                    customUiData.setFileLength(fileLength);
                    if (fileCrc == (customUiData.getCrc())) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.APP_CRC_SAME_DEVICE_CRC);
                        return;
                    }
                    break;
                case A_GPS:
                    if (agpsUiData == null) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.NEED_READ_BASE_INFO);
                        return;
                    }
                    agpsUiData.setFileLength(fileLength);
                    // Only AGPS and the four image types get the timestamp; SERVER and CUSTOM do
                    // not.
                    agpsUiData.setTimeStamp(agpsTimeStamp);
                    if (fileCrc == (agpsUiData.getCrc())) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.APP_CRC_SAME_DEVICE_CRC);
                        return;
                    }
                    break;
                case G15_IMG_THEME_1:
                    if (theme1UiData == null) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.NEED_READ_BASE_INFO);
                        return;
                    }
                    theme1UiData.setFileLength(fileLength);
                    theme1UiData.setTimeStamp(agpsTimeStamp);
                    if (fileCrc == (theme1UiData.getCrc())) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.APP_CRC_SAME_DEVICE_CRC);
                        return;
                    }
                    break;
                case G15_IMG_THEME_2:
                    if (theme2UiData == null) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.NEED_READ_BASE_INFO);
                        return;
                    }
                    theme2UiData.setFileLength(fileLength);
                    theme2UiData.setTimeStamp(agpsTimeStamp);
                    if (fileCrc == (theme2UiData.getCrc())) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.APP_CRC_SAME_DEVICE_CRC);
                        return;
                    }
                    break;
                case G15_IMG_PROFILE:
                    if (profileUiData == null) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.NEED_READ_BASE_INFO);
                        return;
                    }
                    profileUiData.setFileLength(fileLength);
                    profileUiData.setTimeStamp(agpsTimeStamp);
                    if (fileCrc == (profileUiData.getCrc())) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.APP_CRC_SAME_DEVICE_CRC);
                        return;
                    }
                    break;
                case G15_IMG_QR_CODE_APP_DOWNLOAD:
                    if (qrCodeUiData == null) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.NEED_READ_BASE_INFO);
                        return;
                    }
                    qrCodeUiData.setFileLength(fileLength);
                    qrCodeUiData.setTimeStamp(agpsTimeStamp);
                    if (fileCrc == (qrCodeUiData.getCrc())) {
                        this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.APP_CRC_SAME_DEVICE_CRC);
                        return;
                    }
                    break;

            }
        } catch (IOException e) {
            // Read errors are also reported as FILE_UNEXIST.
            e.printStackTrace();
            this.uiUpdateListener.onUiUpdateFail(EUiUpdateError.FILE_UNEXIST);
            return;
        }
        BatteryReadCallback callback = new BatteryReadCallback(this, type, fileCrc);
        VPOperateManager.getMangerInstance(mContext).readBattery(writeResponse, callback);
    }

    /**
     * Reads the stream to its end in 1024-byte chunks. Only the internal buffer is closed, so the
     * caller still owns the stream. Padding is added only when needPad is set and the length is
     * not already a multiple of four.
     */
    public byte[] getInputStreamByte(InputStream inputStream, boolean needPad) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int n;
        byte[] b = new byte[1024];
        try {
            while ((n = inputStream.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            byte[] bytes = bos.toByteArray();
            if (needPad) {
                if (bytes.length % 4 != 0) {
                    bytes = padToFourBytes(bytes);
                }
            }
            return bytes;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reverses the byte order of each 4-byte group in place and returns the same array; for
     * example, 01 02 03 04 becomes 04 03 02 01. A length not divisible by four gives an empty
     * array and leaves the input unchanged.
     */
    public byte[] getFlipContent(byte[] rgbData) {
        if (rgbData.length % 4 != 0)
            return new byte[]{};
        byte temp;
        for (int i = 0; i < rgbData.length / 4; i++) {
            temp = rgbData[0 + i * 4];
            rgbData[0 + i * 4] = rgbData[3 + i * 4];
            rgbData[3 + i * 4] = temp;
            temp = rgbData[1 + i * 4];
            rgbData[1 + i * 4] = rgbData[2 + i * 4];
            rgbData[2 + i * 4] = temp;
        }
        return rgbData;
    }

    /**
     * Always adds at least one byte: a length of 10 gives (10 / 4 + 1) * 4 = 12, with bytes 10 and
     * 11 set to 0xFF. A length already divisible by four would grow by four; the only caller here
     * pads only when the length is not.
     */
    private static byte[] padToFourBytes(byte[] source) {
        int newLength = (source.length / 4 + 1) * 4;
        byte[] paddedArray = new byte[newLength];

        // 初始化新数组为全0xFF
        for (int i = 0; i < newLength; i++) {
            paddedArray[i] = (byte) 0xFF;
        }

        // 将原数组内容复制到新数组的开头
        System.arraycopy(source, 0, paddedArray, 0, source.length);

        return paddedArray;
    }

}
