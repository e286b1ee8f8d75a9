/*
 * Scan states of a tracker: scanning, stopped, or error.
 */
package com.dl.dongjiankang.tracker;

enum TrackerScanType {
    TrackerScaning,
    TrackerScanStop,
    TrackerScanError
}
