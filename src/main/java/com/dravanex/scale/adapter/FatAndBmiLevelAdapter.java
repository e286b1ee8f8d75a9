/*
 * Pluggable rule that maps a measurement to body fat and BMI levels.
 */
package com.dravanex.scale.adapter;

import com.dravanex.scale.model.BleScaleData;

/**
 * 体脂率与 BMI 的等级，写回秤上显示。
 */
public interface FatAndBmiLevelAdapter {
    int getBodyfatLevel(BleScaleData data);

    int getBmiLevel(BleScaleData data);
}
