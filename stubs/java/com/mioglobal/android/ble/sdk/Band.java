// Stand-in for the heart-rate band itself (not an SDK type, see README): the state of each band in
// range. The console puts bands in range and sets what they measure and hold; the SDK stand-in
// reports it and keeps what the app sets.
package com.mioglobal.android.ble.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Band {
    /** The bands in range, by MAC address, in the order they came. */
    public static final Map<String, Band> PRESENT = new LinkedHashMap<>();

    public final String mac;
    public String name;
    public final int rssi;
    public final MioDeviceConnection.MIODevicesType kind;
    public int battery;
    public int heartRate;
    public boolean workoutMode;
    public String firmware;
    /** Records of a FUSE band. */
    public final List<MioUserSetting.WorkoutRecord> workouts = new ArrayList<>();
    /** Records of an ALPHA2 band. */
    public final List<MioUserSetting.ExerciseRecord> exercises = new ArrayList<>();
    public MioUserSetting.RTCSetting clock;
    public MioUserSetting.UserInfo userInfo;
    public MioDeviceHRZoneSetting hrZone;
    public MioDeviceInterface.RUN_CMD runCommand;
    /** The connection the band is linked to, if any. */
    transient MioDeviceConnection link;

    public Band(String mac, String name, int rssi, MioDeviceConnection.MIODevicesType kind) {
        this.mac = mac;
        this.name = name;
        this.rssi = rssi;
        this.kind = kind;
    }

    /** The band's battery level changes; a connected band tells it. */
    public void setBattery(int level) {
        battery = level;
        if (link != null) {
            link.batteryChanged(level);
        }
    }

    /** The band measures a new heart rate; a connected band streams it. */
    public void setHeartRate(int bpm) {
        heartRate = bpm;
        if (link != null) {
            link.heartRateChanged(bpm);
        }
    }
}
