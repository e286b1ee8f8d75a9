/*
 * Holds one item's values, all passed to an 11-argument constructor with no setters; only rate has
 * a getter, and toString shows the rest except date, startTime and crc.
 */
package com.evmero.protocol.model.datas;

/**
 * One item (minute) of a 0xD4 workout record.
 */
public class SportModelOriginItemData {
    private String date;
    private TimeData startTime;
    private int time;
    private int utc;
    private int rate;
    private int rateD;
    private int spo2h;
    private int height;
    private int speed;
    private int vertical;
    private int crc;

    /**
     * After date and startTime come nine ints in a fixed order, time through crc, so swapped
     * arguments compile silently.
     */
    public SportModelOriginItemData(String date, TimeData startTime, int time, int utc, int rate, int rateD,
                                    int spo2h, int height, int speed, int vertical, int crc) {
        this.date = date;
        this.startTime = startTime;
        this.time = time;
        this.utc = utc;
        this.rate = rate;
        this.rateD = rateD;
        this.spo2h = spo2h;
        this.height = height;
        this.speed = speed;
        this.vertical = vertical;
        this.crc = crc;
    }

    public int getRate() {
        return rate;
    }

    @Override
    public String toString() {
        return "SportModelOriginItemData{time=" + time + ", utc=" + utc + ", rate=" + rate + ", rateD=" + rateD
                + ", spo2h=" + spo2h + ", height=" + height + ", speed=" + speed + ", vertical=" + vertical + "}";
    }
}
