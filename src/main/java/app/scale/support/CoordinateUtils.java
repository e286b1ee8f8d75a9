package app.scale.support;

import java.util.Locale;

/**
 * 经纬度字符串：是否是 ±180 以内的十进制数；规整为 6 位小数。
 */
public class CoordinateUtils {
    public static boolean isValid(String value) {
        if (value == null || !value.trim().matches("[-+]?\\d{1,3}(\\.\\d+)?")) {
            return false;
        }
        return Math.abs(Double.parseDouble(value.trim())) <= 180;
    }

    public static String normalize(String value) {
        return String.format(Locale.US, "%.6f", Double.parseDouble(value.trim()));
    }
}
