/*
 * Names measurement kinds; their ordinal is the "specialType" field of data events.
 */
package com.dl.dongjiankang.scale;

enum ScaleDataType {
    ScaleSteadyData,
    ScaleUnsteadyData,
}
