/*
 * Mutable holder for one indicator; setters store values with no checks. value stays a double even
 * when valueType marks it as an integer, so rounding for display is up to the reader.
 */
package com.qn.device.out;

/**
 * 一项测量指标：名称、类型编号、数值，以及数值类型（0 小数，1 整数）。
 */
public class QNScaleItemData {
    private String name;
    private int type;
    private double value;
    private int valueType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }
}
