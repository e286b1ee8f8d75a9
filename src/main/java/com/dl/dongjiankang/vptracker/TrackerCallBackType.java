/*
 * Its constants' ordinals are sent as the event "type" number, so reordering them changes the
 * values sent.
 */
package com.dl.dongjiankang.vptracker;

enum TrackerCallBackType {
    TrackerDeviceState,
    TrackerScanState,
    TrackerConnectState,
    TrackerScanResultState,
    TrackerDataResultState
}
