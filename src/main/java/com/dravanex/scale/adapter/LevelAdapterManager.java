/*
 * The getInstance instance holds the level rule. Nothing in this class assigns the rule, so
 * getLevelAdapter returns null.
 */
package com.dravanex.scale.adapter;

/**
 * 持有等级规则（本应用不设置）；没有时调用方用 DefaultFatAndBmiLevelAdapter。
 */
public class LevelAdapterManager {
    private static final LevelAdapterManager INSTANCE = new LevelAdapterManager();
    private FatAndBmiLevelAdapter levelAdapter;

    public static LevelAdapterManager getInstance() {
        return INSTANCE;
    }

    public FatAndBmiLevelAdapter getLevelAdapter() {
        return levelAdapter;
    }
}
