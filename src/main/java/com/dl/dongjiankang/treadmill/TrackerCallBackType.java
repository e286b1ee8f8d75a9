/*
 * TreadmillPlugin sends each constant's ordinal as an event's type: connect state 2, scan result
 * 3, data 4.
 */
package com.dl.dongjiankang.treadmill;

enum TrackerCallBackType {
    TrackerDeviceState,
    TrackerScanState,
    TrackerConnectState,
    TrackerScanResultState,
    TrackerDataResultState
}
