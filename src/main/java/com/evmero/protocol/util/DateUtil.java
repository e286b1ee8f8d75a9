package com.evmero.protocol.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as the device's records carry them.
 */
public class DateUtil {

    /**
     * True for a real date in the form yyyy-MM-dd HH:mm:ss (no rolling over of out-of-range fields).
     */
    public static boolean isValidDate(String date) {
        // Locale.US keeps the digits ASCII whatever the device locale. A new format is made per
        // call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Strict parsing rejects a day of 30 in February instead of rolling it into March.
        format.setLenient(false);
        try {
            // parse(String) reads only a leading match, so text after the seconds still counts as
            // valid.
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * The date (yyyy-MM-dd) this many days from today; 0 is today.
     */
    public static String getDateInfo(int days) {
        Calendar calendar = Calendar.getInstance();
        // Negative days go back in time, and month and year roll over: -1 on the first of March
        // gives the last day of February.
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
