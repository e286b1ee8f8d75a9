/*
 * Holds the single constant SHAPE_NONE, with code 0, read through getCode.
 */
package com.qn.device.constant;

/**
 * 用户体型；code 交给 AlgorithmMatcher 匹配算法。
 */
public enum UserShape {
    SHAPE_NONE(0);

    private final int code;

    UserShape(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
