package com.evmero.protocol.model.datas;

import java.util.Locale;

/**
 * A date and time as the device sends it.
 */
public class TimeData {
    /**
     * The fields are public and mutable, with no checks, so a month of 13 prints as 13.
     */
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;

    public TimeData(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * yyyy-MM-dd, the day a record is stored under.
     */
    public String getDateForDb() {
        // Locale.US keeps the digits ASCII whatever the default locale; year 5, month 3, day 7
        // gives 0005-03-07.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public String getDateAndClockForSleepSecond() {
        // Appends a space and a zero-padded clock: hour 9, minute 5, second 0 gives 09:05:00.
        return getDateForDb() + String.format(Locale.US, " %02d:%02d:%02d", hour, minute, second);
    }

    @Override
    public String toString() {
        return getDateAndClockForSleepSecond();
    }
}
