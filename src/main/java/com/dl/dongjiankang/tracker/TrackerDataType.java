/*
 * Kinds of tracker data result: battery, heart rate, workout, empty, deletion.
 */
package com.dl.dongjiankang.tracker;

enum TrackerDataType {
    TrackerBattery,
    TrackerHeartRate,
    TrackerWorkoutData,
    TrackerEmptyData,
    TrackerDeleteSuccess
}
