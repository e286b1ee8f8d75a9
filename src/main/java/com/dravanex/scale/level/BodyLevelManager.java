package com.dravanex.scale.level;

import com.dravanex.scale.adapter.FatAndBmiLevelAdapter;
import com.dravanex.scale.adapter.LevelAdapterManager;

/**
 * LevelAdapterManager 在 ScaleBleService 里的名字：给出同一个等级规则。
 */
public class BodyLevelManager {
    private static final BodyLevelManager INSTANCE = new BodyLevelManager();

    public static BodyLevelManager getInstance() {
        return INSTANCE;
    }

    public BodyLevelCalculator getCalculator() {
        FatAndBmiLevelAdapter adapter = LevelAdapterManager.getInstance().getLevelAdapter();
        if (adapter == null || adapter instanceof BodyLevelCalculator) {
            return (BodyLevelCalculator) adapter;
        }
        return new BodyLevelCalculator() {
            @Override
            public int getBodyfatLevel(com.dravanex.scale.model.BleScaleData data) {
                return adapter.getBodyfatLevel(data);
            }

            @Override
            public int getBmiLevel(com.dravanex.scale.model.BleScaleData data) {
                return adapter.getBmiLevel(data);
            }
        };
    }
}
