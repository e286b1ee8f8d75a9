/*
 * Holds only the display unit code; the field has a setter but no getter.
 */
package com.dravanex.scale.model;

/**
 * 秤侧配置：秤上显示的单位（WeightUnitFormatter 的单位码）。
 */
public class BleScaleConfig {
    private int scaleUnit;

    public void setScaleUnit(int scaleUnit) {
        this.scaleUnit = scaleUnit;
    }
}
