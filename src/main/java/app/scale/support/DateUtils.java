/*
 * Compares dates by calendar day, using their yyyy-MM-dd text in the default time zone.
 */
package app.scale.support;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具（按天比较）。
 */
public class DateUtils {
    /**
     * 今天与该日比较：该日在今天之后为负，同一天为 0，之前为正。
     */
    public static int compareWithToday(Date date) {
        // Zero-padded, fixed-width text sorts in the same order as the dates, so the sign of the
        // string comparison gives the order. Its size is not limited to one.
        return formatDate(new Date()).compareTo(formatDate(date));
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
