// Stand-in for the heart-rate band SDK (see README): the settings and records a band keeps, as
// plain data. Months are counted from 1, as the band counts them; a TimeData year counts from
// 1900, a birth year is the year itself.
package com.mioglobal.android.ble.sdk;

import java.util.ArrayList;

public class MioUserSetting {

    public enum RType { TYPE_WORKOUT_EXERCISE }

    public enum DelOPType { DELETE_ALL_RECORD }

    public enum DATEFORMAT { DATEFORMAT_DDMM }

    public enum TIMEFORMAT { TIMEFORMAT_24H, TIMEFORMAT_12H }

    public static class TimeData {
        public short year;
        public byte month;
        public byte day;
        public byte hour;
        public byte minute;
        public byte second;
    }

    public static class RTCSetting {
        public DATEFORMAT dateFormat;
        public TIMEFORMAT timeFormat;
        public TimeData timeData;
    }

    public static class UserInfo {
        public byte unitType;
        public byte HMRDisplayType;
        public byte displayOrien;
        public byte ADLCalorieGoalOpt;
        public byte MHRAutoAdj;
        public byte WORecording;
        public byte woDispMode;
        public short birthYear;
        public byte birthMonth;
        public byte birthDay;
        public short bodyHeight;
        public short bodyWeight;
        public short resetHR;
        public short maxHR;
    }

    /** The samples of a record: heart rate and speed. */
    public static class LogData {
        public ArrayList<Integer> hrArray;
        public ArrayList<Float> speedArray;
    }

    /** The summary of a FUSE workout. */
    public static class WorkoutRecordSummary {
        public int aHR;
        public float maxSpeed;
        public int step;
        public int dist;
        public int calorie;
        public TimeData time;
    }

    public static class WorkoutRecord {
        public WorkoutRecordSummary workoutRecordSummary;
        public LogData logData;
    }

    /** The summary of an ALPHA2 exercise. */
    public static class ExerciseOrLapSummary {
        public int averageHR;
        public float maxSpeed;
        public int step;
        public int dist;
        public int calorie;
        public TimeData startTime;
    }

    public static class ExerciseRecord {
        public ExerciseOrLapSummary exerciseSummary;
        public LogData logData;
    }

    public static class ExerciseTimerSyncData { }

    public static class FuseDeviceStatus { }

    public static class FuseDisplay { }

    public static class StridCaliData { }

    public static class GoalSetting { }

    public static class ADLDailyData { }

    public static class ADLTodayData { }

    public static class ExerciseSetting { }

    public static class MIOMisc1Data { }

    public static class UserScreenData { }

    public static class OneHourSleepTracking { }

    public static class VeloRecordData { }

    public static class VeloDeviceStatus { }
}
