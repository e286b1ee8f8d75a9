/*
 * Its constants' ordinals are sent as specialType on scan state events, so their order fixes the
 * numbers.
 */
package com.dl.dongjiankang.vptracker;

enum TrackerScanType {
    TrackerScaning,
    TrackerScanStop,
    TrackerScanError
}
