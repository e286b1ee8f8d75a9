package com.dravanex.scale.level;

import com.dravanex.scale.adapter.DefaultFatAndBmiLevelAdapter;

/**
 * 默认等级，同 DefaultFatAndBmiLevelAdapter。
 */
public class DefaultBodyLevelCalculator extends DefaultFatAndBmiLevelAdapter implements BodyLevelCalculator {
}
