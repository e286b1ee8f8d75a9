/*
 * Categories of tracker callbacks: device, scan, connection, scan result and data.
 */
package com.dl.dongjiankang.tracker;

enum TrackerCallBackType {
    TrackerDeviceState,
    TrackerScanState,
    TrackerConnectState,
    TrackerScanResultState,
    TrackerDataResultState
}
