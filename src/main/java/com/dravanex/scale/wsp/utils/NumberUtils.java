/*
 * Keeps the WSP code's decimal display in one place; the result is exactly what
 * WeightUnitFormatter.formatFixed returns.
 */
package com.dravanex.scale.wsp.utils;

import app.scale.support.WeightUnitFormatter;

/**
 * 数值显示工具：定位小数（四舍五入），同 WeightUnitFormatter.formatFixed。
 */
public class NumberUtils {
    public static String getPrecisionShow(double value, int fraction) {
        return WeightUnitFormatter.formatFixed(value, fraction);
    }
}
