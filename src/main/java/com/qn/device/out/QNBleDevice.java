/*
 * Describes a scanned scale for app code. buildDevice parses raw advertising bytes, rejects scans
 * that the recognisers or the allow list refuse, and hands the rest to getBleDevice. getBleDevice
 * takes identity, signal strength, screen state and measure method from the registry and scan
 * record. It then sets the device type and capability flags from the scale type code, with a final
 * override for scales named QN-HS. setDeviceInfo instead fills identity from a known model id and
 * mac, without a scan.
 */
package com.qn.device.out;

import app.scale.support.DeviceFilter;
import app.scale.support.DeviceModelRegistry;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.constant.ScaleType;
import com.dravanex.scale.utils.ScaleBleUtils;

/**
 * @des 剥离Scan数据结果接口
 *
 */
public class QNBleDevice implements Parcelable {

    /**
     * 蓝牙mac地址
     */
    private String mac;
    /**
     * 秤型号
     */
    private String name = "Scale";
    /**
     * 秤型号id
     */
    private String modeId = "0000";
    /**
     * 蓝牙名称
     */
    private String bluetoothName;
    /**
     * 蓝牙信号强度
     */
    private int rssi;
    /**
     * 秤屏幕是否点亮
     */
    private boolean screenOn;
    /**
     * 是否支持WiFi
     */
    private boolean supportWifi;
    /**
     * 是否是扩展模式
     */
    private boolean extendedMode;
    /**
     * 是否是秤模式
     */
    private boolean scaleMode;
    /**
     * 一个秤支持的最大用户数
     */
    private int maxUserNum;
    /**
     * 一个秤已注册用户数
     */
    private int registeredUserNum;

    /**
     * 是否支持8电级
     */
    private boolean supportEightElectrodes;

    /**
     * 测量方式 {@link QNMeasureMethod}
     */
    private int measureMethod;

    /**
     * 是否是特殊模式
     */
    private boolean specialMode;

    /**
     * 判断设备是否支持测量弓形腿
     */
    private boolean supportBow;

    /**
     * 设备类型 {@link QNDeviceType}
     */
    private int deviceType = 100;

    /**
     * Package-private. The defaults "Scale", "0000" and type 100 stay until buildDevice,
     * getBleDevice or setDeviceInfo replace them.
     */
    QNBleDevice() {

    }

    /**
     * Package-private accessor for the measure method taken from the model registry.
     */
    int getMeasureMethod() {
        return measureMethod;
    }

    /**
     * build scale data
     */
    QNBleDevice buildDevice(BluetoothDevice device, int rssi, byte[] scanData) {
        // Returns null after logging when the bytes do not parse into a scan record.
        ScanRecord scanRecord = ScanRecord.parseFromBytes(scanData);
        if (scanRecord == null) {
            QNLogUtils.logAndWrite("QNBleDevice", "buildDevice--scanRecord为null");
            return null;
        } else {
            QNLogUtils.logAndWrite("QNBleDevice", "buildDevice--广播数据：" +QNLogUtils.byte2hex(scanData));
        }
        ScanResult result = new ScanResult(device, scanRecord, rssi);
        // Reads as (not a QN scale and not special-mode and not compatible) or not allowed. A scan
        // is kept only if at least one recogniser accepts it and it is also allowed; for example,
        // a compatible scale that is not allowed is rejected.
        if (!ScaleBleUtils.isQNScale(result) && !DeviceFilter.isSpecialModeScale(result) && !DeviceFilter.isCompatibleScale(result)
                || !DeviceFilter.isAllowedDevice(result)) {
            QNLogUtils.logAndWrite("QNBleDevice", "buildDevice--scanRecord不是SDK匹配的设备");
            return null;
        }
        return getBleDevice(result);
    }



    /**
     * Must read the same fields, types and order that writeToParcel writes; adding a field means
     * changing both.
     */
    protected QNBleDevice(Parcel in) {
        mac = in.readString();
        name = in.readString();
        modeId = in.readString();
        bluetoothName = in.readString();
        rssi = in.readInt();
        screenOn = in.readByte() != 0;
        supportWifi = in.readByte() != 0;
        extendedMode = in.readByte() != 0;
        scaleMode = in.readByte() != 0;
        maxUserNum = in.readInt();
        registeredUserNum = in.readInt();
        supportEightElectrodes = in.readByte() != 0;
        measureMethod = in.readInt();
        specialMode = in.readByte() != 0;
        supportBow = in.readByte() != 0;
        deviceType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeString(name);
        dest.writeString(modeId);
        dest.writeString(bluetoothName);
        dest.writeInt(rssi);
        dest.writeByte((byte) (screenOn ? 1 : 0));
        dest.writeByte((byte) (supportWifi ? 1 : 0));
        dest.writeByte((byte) (extendedMode ? 1 : 0));
        dest.writeByte((byte) (scaleMode ? 1 : 0));
        dest.writeInt(maxUserNum);
        dest.writeInt(registeredUserNum);
        dest.writeByte((byte) (supportEightElectrodes ? 1 : 0));
        dest.writeInt(measureMethod);
        dest.writeByte((byte) (specialMode ? 1 : 0));
        dest.writeByte((byte) (supportBow ? 1 : 0));
        dest.writeInt(deviceType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QNBleDevice> CREATOR = new Creator<QNBleDevice>() {
        @Override
        public QNBleDevice createFromParcel(Parcel in) {
            return new QNBleDevice(in);
        }

        @Override
        public QNBleDevice[] newArray(int size) {
            return new QNBleDevice[size];
        }
    };


    /**
     * setting baseModelId and mac
     */
    protected QNBleDevice setDeviceInfo(String modeId, String mac) {
        // bluetoothName is set to the registry model name because there is no scan to read a name
        // from. rssi, deviceType and the flags keep their current values.
        this.mac = mac;
        this.modeId = modeId;
        this.name = DeviceModelRegistry.findModel(modeId).getModel();
        bluetoothName = DeviceModelRegistry.findModel(this.modeId).getModel();
        this.measureMethod = DeviceModelRegistry.findModel(this.modeId).getMethod();
        return this;
    }






    boolean hasExtendedMode() {
        return extendedMode;
    }

    boolean hasScaleMode() {
        return scaleMode;
    }

    boolean hasSpecialMode() {
        return specialMode;
    }

    boolean isSupportBow() {
        return supportBow;
    }

    public QNBleDevice getBleDevice(ScanResult scanResult) {
        this.mac = scanResult.getMac();
        // Special-mode scales get the fixed model id 0334 instead of one decoded from the
        // advertisement.
        this.modeId = DeviceFilter.isSpecialModeScale(scanResult) ? "0334" : ScaleBleUtils.decodeInternalModel(scanResult);

        this.name = DeviceModelRegistry.findModel(modeId).getModel();
        String name = scanResult.getDevice().getName();
        if (name == null) {
            name = scanResult.getTruthLocalName();
        }
        this.bluetoothName = name;
        this.rssi = scanResult.getRssi();
        // Screen state is decoded from the scan record again on every call.
        this.screenOn = ScaleBleUtils.decodeState(scanResult.getScanRecord());
        this.measureMethod = DeviceModelRegistry.findModel(modeId).getMethod();
        // 按秤类型码设置设备类型与支持的能力
        int type = ScaleBleUtils.checkScaleType(scanResult);
        // Each branch writes only the fields it names. Fields a branch does not touch, such as
        // extendedMode or maxUserNum, keep what this object held before. The two type 120 branches
        // differ only in scaleMode.
        if (type == ScaleType.SCALE_BROADCAST_SINGLE) {
            deviceType = 120;
            this.supportWifi = false;
            this.scaleMode = false;
        } else if (type == ScaleType.SCALE_BROADCAST_DOUBLE) {
            deviceType = 120;
            this.supportWifi = false;
            this.scaleMode = true;
        } else if (type == ScaleType.SCALE_BROADCAST_SINGLE_FOODIET) {
            deviceType = 130;
            this.supportWifi = false;
            this.scaleMode = false;
        } else if (type == ScaleType.SCALE_BROADCAST_DOUBLE_QS1) {
            this.deviceType = 100;
            this.extendedMode = true;
            this.supportWifi = false;
            this.scaleMode = true;
        } else if (type == ScaleType.SCALE_BLE_DOUBLE_WSP) {
            deviceType = 140;
            this.supportWifi = true;
            this.scaleMode = true;
            // A reported total of 0 means the default of 8; for example, 0 gives 8 and 5 gives 5.
            this.maxUserNum = ScaleBleUtils.getWSPToTalNumber(scanResult) == 0 ? 8 : ScaleBleUtils.getWSPToTalNumber(scanResult);
            this.registeredUserNum = ScaleBleUtils.getWSPRegisterNumber(scanResult);
            this.supportBow = ScaleBleUtils.getWspSupportBow(scanResult);
            this.supportEightElectrodes = ScaleBleUtils.isWspSurpportEight(scanResult);
        } else {
            deviceType = 100;
            // In this fallback branch only the plain two-way BLE type reports WiFi support.
            this.supportWifi = (type == ScaleType.SCALE_BLE_DOUBLE);
            this.scaleMode = true;
            this.specialMode = DeviceFilter.isSpecialModeScale(scanResult);
        }
        // Applied after the type mapping, so a scale named QN-HS becomes type 160 whatever its
        // type code. Its model id is decoded again here, while name and measureMethod stay as
        // derived from the earlier model id.
        if (!TextUtils.isEmpty(this.bluetoothName)&&this.bluetoothName.equals("QN-HS")){
            deviceType = 160;
            this.modeId = DeviceFilter.decodeHsModeId(scanResult);
            this.supportWifi = true;
            this.scaleMode = false;
        }
        return this;
    }


    public String getBluetoothName() {
        return bluetoothName;
    }

    /**
     * 获取秤类型 {@link QNDeviceType}
     */
    public int getDeviceType() {
        return deviceType;
    }

    public String getMac() {
        return mac;
    }

    public int getMaxUserNum() {
        return maxUserNum;
    }

    public String getModeId() {
        return modeId;
    }

    public String getName() {
        return name;
    }

    public int getRegisteredUserNum() {
        return registeredUserNum;
    }

    public int getRssi() {
        return rssi;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    public boolean isSupportEightElectrodes() {
        return supportEightElectrodes;
    }

    public boolean isSupportWifi() {
        return supportWifi;
    }

    /**
     * These setters let code outside the scan path overwrite values decoded in getBleDevice, with
     * no range checks.
     */
    public void setMaxUserNum(int maxUserNum) {
        this.maxUserNum = maxUserNum;
    }

    public void setRegisteredUserNum(int registeredUserNum) {
        this.registeredUserNum = registeredUserNum;
    }

    public void setSupportEightElectrodes(boolean supportEightElectrodes) {
        this.supportEightElectrodes = supportEightElectrodes;
    }
}
