/*
 * Holds the single constant GOAL_NONE, with code 0, read through getCode.
 */
package com.qn.device.constant;

/**
 * 用户目标；code 交给 AlgorithmMatcher 匹配算法。
 */
public enum UserGoal {
    GOAL_NONE(0);

    private final int code;

    UserGoal(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
