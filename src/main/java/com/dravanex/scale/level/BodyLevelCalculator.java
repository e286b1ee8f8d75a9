/*
 * Adds getFatLevel to the level rule; DefaultBodyLevelCalculator routes it to getBodyfatLevel.
 */
package com.dravanex.scale.level;

import com.dravanex.scale.adapter.FatAndBmiLevelAdapter;
import com.dravanex.scale.model.BleScaleData;

/**
 * FatAndBmiLevelAdapter 在 ScaleBleService 里的名字：getFatLevel 即 getBodyfatLevel。
 */
public interface BodyLevelCalculator extends FatAndBmiLevelAdapter {
    int getFatLevel(BleScaleData data);
}
