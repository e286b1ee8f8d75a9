package com.evmero.protocol.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Numbers of the device's sport records.
 */
public class SportUtil {

    /**
     * The value rounded half up to this many decimals, e.g. (2.456, 2) gives 2.46.
     */
    public static double getPositionDouble(double value, int decimals) {
        // valueOf uses the double's shortest decimal string, so (2.675, 2) gives 2.68, not 2.67.
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
