/*
 * Its constants' ordinals are sent as specialType on device state events, so their order matters.
 */
package com.dl.dongjiankang.vptracker;

enum TrackerDeviceType {
    TrackerDeviceReady,
    TrackerBleClosed,
    DeviceTimeDidSet,
    DeviceNameDidSet,
    DeviceInfoDidSet,
    DeviceHRZoneDidSet,
}
