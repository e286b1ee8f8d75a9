/*
 * Single-method hook: it takes a measurement and returns the measurement whose impedance should be
 * used.
 */
package com.dravanex.scale.config;

import com.dravanex.scale.model.ScaleMeasuredBean;

/**
 * 在计算指标前调整测得的阻抗（见 ResistanceAdjuster）。
 */
public interface ResistanceAdjust {
    ScaleMeasuredBean adjustResistance(ScaleMeasuredBean scaleMeasuredBean);
}
