/*
 * Ordinals go out as specialType on connect events: connected 1, disconnected 2.
 */
package com.dl.dongjiankang.treadmill;

enum TrackerConnectType {
    TrackerConnecting,
    TrackerConnected,
    TrackerDisconnected,
    TrackerConnectError
}
