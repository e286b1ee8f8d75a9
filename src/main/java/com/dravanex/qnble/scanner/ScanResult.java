/*
 * Bundles a discovered device, its advertising record and its signal strength into a Parcelable,
 * so a scan hit can travel inside an Intent. The record crosses the parcel as raw bytes and is
 * wrapped again on arrival, and the advertised name is parsed from those bytes only when it is
 * asked for.
 */
package com.dravanex.qnble.scanner;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 扫描到的一台设备：设备、广播与信号强度；以本地广播 action_device_appear 传给接收器。
 */
public class ScanResult implements Parcelable {
    private final BluetoothDevice device;
    private final ScanRecord scanRecord;
    private final int rssi;

    public ScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    /**
     * Reads in the same order that writeToParcel writes: device, payload bytes, then rssi.
     * Changing one side without the other shifts every later field.
     */
    protected ScanResult(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        scanRecord = ScanRecord.parseFromBytes(in.createByteArray());
        rssi = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        // A missing record is written as a null array. It comes back null, and parseFromBytes then
        // returns null, so a missing record stays missing after the round trip.
        dest.writeByteArray(scanRecord == null ? null : scanRecord.getBytes());
        dest.writeInt(rssi);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            return new ScanResult(in);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device.getAddress();
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * 广播里的本地名称（系统缓存的设备名可能为空或过时）。
     */
    public String getTruthLocalName() {
        return scanRecord == null ? null : scanRecord.getLocalName();
    }
}
