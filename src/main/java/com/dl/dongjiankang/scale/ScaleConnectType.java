/*
 * Names connection outcomes; their ordinals are the "specialType" field of connect-state events.
 */
package com.dl.dongjiankang.scale;

enum ScaleConnectType {
    ScaleConnecting,
    ScaleConnected,
    ScaleDisconnected,
    ScaleConnectError,
}
