/*
 * Its constants' ordinals are sent as specialType on connection events, so their order fixes the
 * numbers.
 */
package com.dl.dongjiankang.vptracker;

enum TrackerConnectType {
    TrackerConnecting,
    TrackerConnected,
    TrackerDisconnected,
    TrackerConnectError,
}
