/*
 * Shared view, through getInstance, onto the rule that LevelAdapterManager holds.
 */
package com.dravanex.scale.level;

import com.dravanex.scale.adapter.FatAndBmiLevelAdapter;
import com.dravanex.scale.adapter.LevelAdapterManager;

/**
 * LevelAdapterManager 在 ScaleBleService 里的名字：给出同一个等级规则（没有时为 null）。
 */
public class BodyLevelManager {
    private static final BodyLevelManager INSTANCE = new BodyLevelManager();

    public static BodyLevelManager getInstance() {
        return INSTANCE;
    }

    public BodyLevelCalculator getCalculator() {
        FatAndBmiLevelAdapter adapter = LevelAdapterManager.getInstance().getLevelAdapter();
        // Returns the rule only when it also implements BodyLevelCalculator. A plain
        // FatAndBmiLevelAdapter, or no rule at all, gives null, so callers need their own
        // fallback.
        return adapter instanceof BodyLevelCalculator ? (BodyLevelCalculator) adapter : null;
    }
}
