/*
 * Value holder for one broadcast frame, with read-only getters.
 */
package com.dravanex.scale.model;

/**
 * 广播秤、厨房秤广播里的一帧数据。
 * 广播帧的字节布局不在给出的代码里，所以 buildData 不解码，返回 null（调用方按“无数据”处理）。
 */
public class BaseBroadcastData {
    /**
     * Nothing in this class assigns these fields, so the getters return Java defaults: 0 and
     * false.
     */
    private double weight;
    private int unitType;
    private boolean steady;
    private int measureCode;
    private int resistanceValue;
    private boolean negative;
    private boolean overload;
    private boolean peel;

    public static BaseBroadcastData buildData(byte[] data, int scaleType) {
        // Returns null for every input, so callers must check for null before using any getter.
        return null;
    }

    public double getWeight() {
        return weight;
    }

    public int getUnitType() {
        return unitType;
    }

    public boolean isSteady() {
        return steady;
    }

    public int getMeasureCode() {
        return measureCode;
    }

    public int getResistanceValue() {
        return resistanceValue;
    }

    public boolean isNegative() {
        return negative;
    }

    public boolean isOverload() {
        return overload;
    }

    public boolean isPeel() {
        return peel;
    }
}
