/*
 * Fallback level rule that answers level 0 for both body fat and BMI, whatever data it is given,
 * including null.
 */
package com.dravanex.scale.adapter;

import com.dravanex.scale.model.BleScaleData;

/**
 * 默认等级规则：BMI 与体脂率的分级界限不在给出的代码里，不算出等级（0）。
 */
public class DefaultFatAndBmiLevelAdapter implements FatAndBmiLevelAdapter {
    @Override
    public int getBodyfatLevel(BleScaleData data) {
        return 0;
    }

    @Override
    public int getBmiLevel(BleScaleData data) {
        return 0;
    }
}
