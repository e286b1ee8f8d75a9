/*
 * Names scan states; their ordinals are the "specialType" field of scan-state events.
 */
package com.dl.dongjiankang.scale;

enum ScaleScanType {
    ScaleScaning,
    ScaleScanStop,
    ScaleScanError,
}
