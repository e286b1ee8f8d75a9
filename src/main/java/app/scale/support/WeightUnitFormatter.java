/*
 * Rounds numbers and formats a weight or volume as text for an integer unit code. formatWithUnit
 * is the entry point: codes 1 to 16 select kilograms, pounds, 斤 (value doubled), stone and pounds,
 * stone, grams, millilitres, ounces, or pounds and ounces. Unknown codes fall back to kilograms
 * and log the code. Rounding goes through BigDecimal with half-up rounding, and pound values come
 * from kgToPounds.
 */
package app.scale.support;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.wsp.utils.NumberUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class WeightUnitFormatter {
    private static final Double GRAMS_TO_OUNCES = 0.03527;
    private static final DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("0.0");
    private static final DecimalFormat TWO_DECIMAL_FORMAT = new DecimalFormat("0.00");

    /**
     * Going through String.valueOf avoids binary expansion, so 2.675 rounds to 2.68 at scale 2.
     * NaN or infinity throw NumberFormatException, which is swallowed, leaving 0.0.
     */
    private static double roundTo(double value, int scale) {
        double rounded = 0.0d;
        try {
            rounded = new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (NumberFormatException e) {
        }
        return rounded;
    }

    /**
     * Math.round rounds halves toward positive infinity, so 2.5 becomes 3 and −2.5 becomes −2. A
     * null argument throws when unboxed.
     */
    public static int roundToInt(Double value) {
        return (int) Math.round(value);
    }

    /**
     * First formats with one extra digit using Locale.US, so the decimal point is always a dot,
     * then rounds half-up. This double rounding turns 1.2349 at fraction 2 into "1.235" and then
     * 1.24.
     */
    public static Double roundToScale(Double value, int fraction) {
        return new BigDecimal(String.format(Locale.US, "%." + (fraction + 1) + "f", value)).setScale(fraction, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static String formatOneDecimal(double value) {
        return ONE_DECIMAL_FORMAT.format(value);
    }

    /**
     * Example: 70 kg gives 154.4 lb. With isLb that is 11 stone and 0.4 lb, shown as "11st0.4lb".
     * Under 14 lb only pounds are shown. Without isLb, pounds / 14 and precision 2 go to
     * NumberUtils.getPrecisionShow.
     */
    private static String formatStoneLb(double kg, boolean isLb) {
        double pound = kgToPounds(kg);
        if (isLb) {
            if (pound < 14.0d) {
                return formatOneDecimal(pound) + "lb";
            }
            double rem = pound % 14.0d;
            // A remainder of exactly 0 prints only the whole stones.
            return rem == 0.0d ? ((int) (pound / 14.0d)) + "st" : ((int) (pound / 14.0d)) + "st" + roundOneDecimal(rem) + "lb";
        }
        return NumberUtils.getPrecisionShow(pound / 14.0d, 2) + "st";
    }

    private static String formatTwoDecimal(double value) {
        return TWO_DECIMAL_FORMAT.format(value);
    }

    public static String formatWithUnit(double value, int unitType) {
        String str = null;
        switch (unitType) {
            case 1:
                str = formatTwoDecimal(value) + "kg";
                break;
            case 2:
                // Double's default string form is used, so 154.4 prints as "154.4lb" with no fixed
                // decimals.
                str = kgToPounds(value) + "lb";
                break;
            case 4:
                // Example: 60.27 gives 120.5斤.
                str = roundToNearestHalf(value) + "斤";
                break;
            case 8:
                return formatStoneLb(value, true);
            case 10:
                str = formatTwoDecimal(value) + "g";
                break;
            case 11:
                str = formatTwoDecimal(value) + "ml";
                break;
            case 12:
                // Example: 100 g gives 3.527 and prints as "3.5oz".
                str = formatFixed(value * GRAMS_TO_OUNCES, 1) + "oz";
                break;
            case 13:
                // Converts grams to ounces rounded to 0.1 first, then splits into whole pounds and
                // remaining ounces, 16 to the pound.
                String lb = ((int) (roundToScale(value * GRAMS_TO_OUNCES, 1) / 16.0d)) + "lb";
                // Example: 1000 g gives 35.27, rounded to 35.3 ounces, so the result is
                // "2lb:3.3oz".
                String oz = formatFixed(Double.valueOf(roundToScale(value * GRAMS_TO_OUNCES, 1) % 16.0d), 1) + "oz";
                return lb + ":" + oz;
            case 16:
                return formatStoneLb(value, false);
            default:
                str = formatTwoDecimal(value) + "kg";
                QNLogUtils.logAndWrite("QNNumberUtils", "getValueStrWithUnit--unit:" + unitType);
                break;
        }
        return str;
    }

    public static String formatFixed(Double value, int fraction) {
        // String.format uses the default locale here, so the separator can be a comma, unlike the
        // dot forced in roundToScale.
        return String.format("%." + fraction + "f", roundToScale(value, fraction));
    }

    private static double roundOneDecimal(double value) {
        return roundTo(value, 1);
    }

    private static double roundTwoDecimal(double value) {
        return roundTo(value, 2);
    }

    /**
     * Doubles the value, rounds to two decimals, then to one. For example, 60.27 becomes 120.54
     * and then 120.5.
     */
    private static double roundToNearestHalf(double value) {
        return roundOneDecimal(roundTwoDecimal(value * 2.0d));
    }

    private static double kgToPounds(double kg) {
        // Example: 70 kg gives temp 7000. (7000 × 11023 + 50000) / 100000 = 772.11 truncates to
        // 772, which shifts to 1544, and 1544 / 10 rounds to 154.4.
        double temp = roundTwoDecimal(100.0d * kg);
        // rounded to fifths of a pound, then doubled into tenths
        int tenthPounds = ((int) ((temp * 11023.0d + 50000.0d) / 100000.0d)) << 1;
        return roundOneDecimal(tenthPounds / 10.0f);
    }
}
