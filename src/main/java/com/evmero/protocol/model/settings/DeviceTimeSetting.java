/*
 * Holds a date, a time and a clock mode as plain ints and an enum, all set once in a constructor
 * and only read afterwards. The six-argument constructor passes MODE_24 to the seven-argument one.
 * No field is checked for range, so a month of 13 or an hour of 25 is stored as given.
 */
package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.enums.ETimeMode;

/**
 * A date and time to set on the device, with its clock mode (24 hours unless given).
 */
public class DeviceTimeSetting {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private ETimeMode eTimeMode;

    public DeviceTimeSetting(int year, int month, int day, int hour, int minute, int second) {
        this(year, month, day, hour, minute, second, ETimeMode.MODE_24);
    }

    public DeviceTimeSetting(int year, int month, int day, int hour, int minute, int second, ETimeMode eTimeMode) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.eTimeMode = eTimeMode;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public ETimeMode geteTimeMode() {
        return eTimeMode;
    }

    @Override
    public String toString() {
        // Fields are not zero-padded: month 3 and minute 7 print as -3- and :7:, not -03- and
        // :07:.
        return "DeviceTimeSetting{" + year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second
                + ", " + eTimeMode + "}";
    }
}
