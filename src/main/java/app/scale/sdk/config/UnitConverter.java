package app.scale.sdk.config;

/**
 * SDK 单位（QNConfig.unit：0 kg、1 lb、2 斤、3 st）换成秤的单位（WeightUnitFormatter 的显示码
 * 1 kg、2 lb、4 斤、8 st:lb）。这个对应是假定的，给出的代码里没有；不认识的按 kg。
 */
public class UnitConverter {
    private static final int[] SCALE_UNITS = {1, 2, 4, 8};

    public static int toScaleUnit(int unit) {
        // Codes outside 0 to 3, negatives included, fall back to kg: toScaleUnit(2) is 4,
        // toScaleUnit(7) is 1.
        return unit >= 0 && unit < SCALE_UNITS.length ? SCALE_UNITS[unit] : SCALE_UNITS[0];
    }
}
