/*
 * Decodes a kitchen scale broadcast into unit, weight, and the tare, negative and overload flags.
 * buildData first records mac, model id, model name and signal strength, then decodes the
 * advertising bytes with the kitchen layout. A frame that fails to decode leaves the previous
 * reading in place. Unlike the body broadcast device, no scale type check is made here and the
 * shared config is not touched.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

import app.scale.support.config.UnitConverter;
import app.scale.support.DeviceModelRegistry;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.constant.ScaleType;
import com.dravanex.scale.model.BaseBroadcastData;
import com.dravanex.scale.utils.ScaleBleUtils;

/**
 * @des 厨房秤 数据解析
 *
 */
public class QNBleKitchenDevice implements Parcelable {
    /**
     * mac
     */
    private String mac;
    /**
     * name
     */
    private String name;
    /**
     * modeId
     */
    private String modeId;
    /**
     * rssi rssi 设备信号强度
     */
    private int rssi;
    /**
     * 厨房秤单位
     */
    private int unit;
    /**
     * 重量
     */
    private double weight;
    /**
     * 去皮
     */
    private boolean peel;
    /**
     * 负重
     */
    private boolean negative;
    /**
     * 超重
     */
    private boolean overload;

    /**
     * Fields stay at Java defaults (null strings, zero, false) until buildData or the setters fill
     * them.
     */
    public QNBleKitchenDevice() {

    }

    /**
     *
     * @param scanResult 扫秒设备广播数据 {@link ScanResult}
     */
    public void buildData(ScanResult scanResult) {
        // The caller must pass only kitchen scale scans; any other scan is still recorded and
        // decoded with the kitchen layout.
        byte[] data = scanResult.getScanRecord().getBytes();
        applyScanResult(scanResult);
        parseBroadcastData(data);
    }

    private void applyScanResult(ScanResult scanResult) {
        this.mac = scanResult.getMac();
        this.modeId = ScaleBleUtils.decodeInternalModel(scanResult);
        this.name = DeviceModelRegistry.findModel(modeId).getModel();
        this.rssi = scanResult.getRssi();
    }

    private void parseBroadcastData(byte[] data) {
        // A null decode returns before any reading field is written, so unit, weight and flags
        // keep the last successful frame while mac and rssi are already new.
        BaseBroadcastData boardCastData = BaseBroadcastData.buildData(data, ScaleType.SCALE_BROADCAST_SINGLE_FOODIET);
        if (boardCastData == null) {
            return;
        }
        // The unit code is mapped with the kitchen-specific converter, not the body scale one.
        this.unit = UnitConverter.fromKitchenUnit(boardCastData.getUnitType());
        this.weight = boardCastData.getWeight();
        this.negative = boardCastData.isNegative();
        this.peel = boardCastData.isPeel();
        this.overload = boardCastData.isOverload();
    }


    /**
     * Reads in writeToParcel's order: three strings, two ints, a double, then three flag bytes.
     * Changing one side means changing the other.
     */
    protected QNBleKitchenDevice(Parcel in) {
        mac = in.readString();
        name = in.readString();
        modeId = in.readString();
        rssi = in.readInt();
        unit = in.readInt();
        weight = in.readDouble();
        peel = in.readByte() != 0;
        negative = in.readByte() != 0;
        overload = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeString(name);
        dest.writeString(modeId);
        dest.writeInt(rssi);
        dest.writeInt(unit);
        dest.writeDouble(weight);
        dest.writeByte((byte) (peel ? 1 : 0));
        dest.writeByte((byte) (negative ? 1 : 0));
        dest.writeByte((byte) (overload ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QNBleKitchenDevice> CREATOR = new Creator<QNBleKitchenDevice>() {
        @Override
        public QNBleKitchenDevice createFromParcel(Parcel in) {
            return new QNBleKitchenDevice(in);
        }

        @Override
        public QNBleKitchenDevice[] newArray(int size) {
            return new QNBleKitchenDevice[size];
        }
    };


    public String getMac() {
        return mac;
    }

    public String getModeId() {
        return modeId;
    }

    public String getName() {
        return name;
    }

    public int getRSSI() {
        return rssi;
    }

    public int getUnit() {
        return unit;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isNegative() {
        return negative;
    }

    public boolean isOverload() {
        return overload;
    }

    public boolean isPeel() {
        return peel;
    }

    /**
     * These setters overwrite decoded values directly, with no checks, and can build an instance
     * without any scan.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModeId(String modeId) {
        this.modeId = modeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNegative(boolean negative) {
        this.negative = negative;
    }

    public void setOverload(boolean overload) {
        this.overload = overload;
    }

    public void setPeel(boolean peel) {
        this.peel = peel;
    }

    public void setRSSI(int RSSI) {
        this.rssi = RSSI;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
