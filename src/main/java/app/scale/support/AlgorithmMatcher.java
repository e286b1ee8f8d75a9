/*
 * Picks an algorithm code from the user's shape and goal. Only SHAPE_NONE with GOAL_NONE gives 0,
 * and any other pair gives -1. adjust returns the algorithm it was given, whatever the athlete
 * type.
 */
package app.scale.support;

import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

/**
 * 按用户体型与目标选算法：0 表示沿用秤自己的测量方法（QNBleApi 此时取设备的 measureMethod），
 * -1 表示组合不支持。代码里只有“无体型”“无目标”两种取值，都对应 0。
 */
public class AlgorithmMatcher {
    public static int match(UserShape shape, UserGoal goal) {
        return shape == UserShape.SHAPE_NONE && goal == UserGoal.GOAL_NONE ? 0 : -1;
    }

    /**
     * 按运动员类型调整算法；代码里没有别的算法编号，算法不变。
     */
    public static int adjust(int athleteType, int algorithm) {
        return algorithm;
    }
}
