/*
 * Treadmill scan states: scanning, stopped, or error.
 */
package com.dl.dongjiankang.treadmill;

enum TrackerScanType {
    TrackerScaning,
    TrackerScanStop,
    TrackerScanError
}
