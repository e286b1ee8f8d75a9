// Stand-in for the heart-rate band SDK (see README): the heart-rate zones and alerts a band is
// given; the band keeps them as they are set.
package com.mioglobal.android.ble.sdk;

public class MioDeviceHRZoneSetting {
    private boolean alertAudio;
    private boolean alertLED;
    private boolean alertVibro;
    private boolean hijack;
    private int maxHeartRate;
    private int hr3ZoneLow;
    private int hr3ZoneUpper;
    private final int[] hr5ZoneLimits = new int[5];
    private int hr5TargetZone;
    private int zoneType;

    public void setHRAlertAudioEnable_MIO(boolean enable) {
        alertAudio = enable;
    }

    public void setHRAlertLEDEnable_MIO(boolean enable) {
        alertLED = enable;
    }

    public void setHRAlertVibroEnable_MIO(boolean enable) {
        alertVibro = enable;
    }

    public void setHijackEnable_MIO(boolean enable) {
        hijack = enable;
    }

    public void setMaxHeartRate(int value) {
        maxHeartRate = value;
    }

    public void SetHR3ZoneLowLimit_MIO(int value) {
        hr3ZoneLow = value;
    }

    public void SetHR3ZoneUpperLimit_MIO(int value) {
        hr3ZoneUpper = value;
    }

    public void SetHR5ZoneLimit0_MIO(int value) {
        hr5ZoneLimits[0] = value;
    }

    public void SetHR5ZoneLimit1_MIO(int value) {
        hr5ZoneLimits[1] = value;
    }

    public void SetHR5ZoneLimit2_MIO(int value) {
        hr5ZoneLimits[2] = value;
    }

    public void SetHR5ZoneLimit3_MIO(int value) {
        hr5ZoneLimits[3] = value;
    }

    public void SetHR5ZoneLimit4_MIO(int value) {
        hr5ZoneLimits[4] = value;
    }

    public void SetHR5ZoneTargetZone_MIO(int value) {
        hr5TargetZone = value;
    }

    public void SetHRZoneType_MIO(int value) {
        zoneType = value;
    }
}
