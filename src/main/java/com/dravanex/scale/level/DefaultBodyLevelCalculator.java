/*
 * Default rule under both interfaces: getFatLevel delegates to getBodyfatLevel, so the body fat
 * and BMI levels are both 0.
 */
package com.dravanex.scale.level;

import com.dravanex.scale.adapter.DefaultFatAndBmiLevelAdapter;
import com.dravanex.scale.model.BleScaleData;

/**
 * 默认等级，同 DefaultFatAndBmiLevelAdapter。
 */
public class DefaultBodyLevelCalculator extends DefaultFatAndBmiLevelAdapter implements BodyLevelCalculator {
    @Override
    public int getFatLevel(BleScaleData data) {
        return getBodyfatLevel(data);
    }
}
