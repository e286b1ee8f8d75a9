/*
 * Plain holder for a found device's name, MAC address, UUID, company ID, sensor type and RSSI, all
 * set by the constructor; aliasName starts null.
 */
package com.dl.dongjiankang.tracker;

public class DeviceModel {


    public DeviceModel(String deviceName, String macAddress, String deviceUUID, String companyID, String sensorType, int rssi) {
        this.deviceName = deviceName;
        this.MACaddress = macAddress;
        this.deviceUUID = deviceUUID;
        this.companyID = companyID;
        this.sensorType = sensorType;
        RSSI = rssi;
    }

    String deviceName;
    String MACaddress;
    String deviceUUID;
    String sensorType;
    String aliasName;
    int RSSI;
    String companyID;

}
