/*
 * Accepts every coordinate string: isValid always returns true and normalize returns its input
 * unchanged.
 */
package app.scale.support;

/**
 * 弓形腿秤的经纬度（connectWspDevice）。经纬度的范围与格式不在给出的代码里：不检查，原样给出。
 */
public class CoordinateUtils {
    public static boolean isValid(String value) {
        return true;
    }

    public static String normalize(String value) {
        return value;
    }
}
