/*
 * Names the event kinds; each constant's ordinal is sent as the "type" field of every event
 * message.
 */
package com.dl.dongjiankang.scale;

enum ScaleCallBackType {
    ScaleDeviceState,
    ScaleScanState,
    ScaleConnectState,
    ScaleScanResultState,
    ScaleDataResultState,
}
