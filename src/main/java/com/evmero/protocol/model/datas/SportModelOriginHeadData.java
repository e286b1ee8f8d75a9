/*
 * Holds one record's head values, set through a 16-argument constructor plus setAverRate and
 * setOxsporttimes; getters expose a subset, and getDistance derives kilometres from averSpeed and
 * sportTime.
 */
package com.evmero.protocol.model.datas;

/**
 * The head of a 0xD4 workout record: start and stop, totals and averages.
 */
public class SportModelOriginHeadData {
    private String date;
    private TimeData startTime;
    private TimeData stopTime;
    private int indexOfPack;
    private int sportTime;
    private int allCalories;
    private double averSpeed;
    private double averHeight;
    private int averRate;
    private int resver1;
    private int allCounts;
    private int countSegment;
    private int calPer;
    private int lon;
    private int lat;
    private int crc;
    private int oxsporttimes;

    /**
     * Arguments are positional and many ints sit together (allCalories, then averRate, resver1,
     * allCounts, countSegment and more), so a swap compiles silently; oxsporttimes is not among
     * them and stays 0 until set.
     */
    public SportModelOriginHeadData(String date, TimeData startTime, TimeData stopTime, int indexOfPack, int sportTime,
                                    int allCalories, double averSpeed, double averHeight, int averRate, int resver1,
                                    int allCounts, int countSegment, int calPer, int lon, int lat, int crc) {
        this.date = date;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.indexOfPack = indexOfPack;
        this.sportTime = sportTime;
        this.allCalories = allCalories;
        this.averSpeed = averSpeed;
        this.averHeight = averHeight;
        this.averRate = averRate;
        this.resver1 = resver1;
        this.allCounts = allCounts;
        this.countSegment = countSegment;
        this.calPer = calPer;
        this.lon = lon;
        this.lat = lat;
        this.crc = crc;
    }

    public TimeData getStartTime() {
        return startTime;
    }

    public TimeData getStopTime() {
        return stopTime;
    }

    public int getCrc() {
        return crc;
    }

    public int getAverRate() {
        return averRate;
    }

    /**
     * Overwrites the value passed to the constructor.
     */
    public void setAverRate(int averRate) {
        this.averRate = averRate;
    }

    public void setOxsporttimes(int oxsporttimes) {
        this.oxsporttimes = oxsporttimes;
    }

    /**
     * Taken as the record's count of steps (an assumption, see README).
     */
    public int getStepCount() {
        return allCounts;
    }

    public int getKcals() {
        return allCalories;
    }

    /**
     * Kilometres, taking the average speed as km/h (an assumption, see README), over the record's seconds.
     */
    public double getDistance() {
        // averSpeed is a double, so the product is double and the fraction survives: averSpeed
        // 12.0 and sportTime 1800 give 12.0*1800/3600 = 6.0, and sportTime 90 at 10.0 gives 0.25;
        // a zero sportTime gives 0.
        return averSpeed * sportTime / 3600;
    }

    @Override
    public String toString() {
        // Leaves out date, indexOfPack, resver1, calPer, lon, lat and crc.
        return "SportModelOriginHeadData{startTime=" + startTime + ", stopTime=" + stopTime + ", sportTime=" + sportTime
                + ", allCalories=" + allCalories + ", averSpeed=" + averSpeed + ", averHeight=" + averHeight
                + ", averRate=" + averRate + ", allCounts=" + allCounts + ", countSegment=" + countSegment
                + ", oxsporttimes=" + oxsporttimes + "}";
    }
}
