/*
 * Connection stages of a tracker: connecting, connected, disconnected, or error.
 */
package com.dl.dongjiankang.tracker;

enum TrackerConnectType {
    TrackerConnecting,
    TrackerConnected,
    TrackerDisconnected,
    TrackerConnectError
}
