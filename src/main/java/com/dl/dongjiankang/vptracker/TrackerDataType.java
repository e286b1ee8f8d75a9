/*
 * Its constants' ordinals are sent as specialType on workout data events, so their order fixes the
 * numbers.
 */
package com.dl.dongjiankang.vptracker;

enum TrackerDataType {
    TrackerBattery,
    TrackerHeartRate,
    TrackerWorkoutData,
    TrackerEmptyData,
    TrackerDataComplete
}
