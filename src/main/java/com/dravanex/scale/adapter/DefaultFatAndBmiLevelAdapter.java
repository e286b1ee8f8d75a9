package com.dravanex.scale.adapter;

import com.dravanex.scale.model.BleScaleData;

/**
 * 默认等级：BMI 按成人标准 18.5 / 24 / 28 分为 1 偏瘦、2 标准、3 偏胖、4 肥胖；
 * 体脂率按 10 / 20 / 25 (%) 同样分为 1 到 4。
 */
public class DefaultFatAndBmiLevelAdapter implements FatAndBmiLevelAdapter {
    @Override
    public int getBodyfatLevel(BleScaleData data) {
        return level(data.getBodyfat(), 10, 20, 25);
    }

    @Override
    public int getBmiLevel(BleScaleData data) {
        return level(data.getBmi(), 18.5, 24, 28);
    }

    private static int level(double value, double low, double normal, double high) {
        return value < low ? 1 : value < normal ? 2 : value < high ? 3 : 4;
    }
}
