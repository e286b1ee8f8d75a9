/*
 * Device states: ready, BLE closed, and confirmations that time, name, info and HR zone were set.
 */
package com.dl.dongjiankang.tracker;

enum TrackerDeviceType {
    TrackerDeviceReady,
    TrackerBleClosed,
    DeviceTimeDidSet,
    DeviceNameDidSet,
    DeviceInfoDidSet,
    DeviceHRZoneDidSet
}
