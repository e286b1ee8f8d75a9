package app.scale.sdk.config;

/**
 * 单位码换算。SDK 单位（QNConfig.unit，广播秤 syncUnit 也只收 0 到 3）：0 kg、1 lb、2 斤、3 st；
 * 秤的单位（WeightUnitFormatter 的显示码）：1 kg、2 lb、4 斤、8 st:lb；
 * 厨房秤单位（显示码 10 g、11 ml、12 oz、13 lb:oz）。
 * app.scale.support.config.UnitConverter 指向这里。
 */
public class UnitConverter {
    private static final int[] SCALE_UNITS = {1, 2, 4, 8};
    private static final int[] KITCHEN_UNITS = {10, 11, 12, 13};

    public static int toScaleUnit(int unit) {
        return unit >= 0 && unit < SCALE_UNITS.length ? SCALE_UNITS[unit] : SCALE_UNITS[0];
    }

    /**
     * 秤报的单位换成 SDK 单位；不认识的按 kg。
     */
    public static int fromBroadcastUnit(int scaleUnit) {
        for (int i = 0; i < SCALE_UNITS.length; i++) {
            if (SCALE_UNITS[i] == scaleUnit) {
                return i;
            }
        }
        return 0;
    }

    /**
     * syncUnit 收到的单位（已核对为 0 到 3）即 SDK 单位。
     */
    public static int toBleUnit(int unit) {
        return unit;
    }

    /**
     * 厨房秤报的单位序号（0 到 3）换成显示码；不认识的按 g。
     */
    public static int fromKitchenUnit(int kitchenUnit) {
        return kitchenUnit >= 0 && kitchenUnit < KITCHEN_UNITS.length ? KITCHEN_UNITS[kitchenUnit] : KITCHEN_UNITS[0];
    }
}
