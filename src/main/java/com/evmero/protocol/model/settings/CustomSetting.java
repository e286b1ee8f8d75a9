/*
 * Holds the values for a settings write: four booleans, sixteen EFunctionStatus choices and a
 * temperature unit, each exposed by a getter. The booleans start false, the status fields null and
 * temperatureUnit NONE.
 */
package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.ETemperatureUnit;

/**
 * Custom settings to write to the device with 0xB8.
 */
public class CustomSetting {
    private boolean metricSystem;
    /**
     * metricSystem, is24Hour and the two auto-detect flags are plain booleans, so each holds only
     * on or off, with no unknown state.
     */
    private boolean is24Hour;
    private boolean openAutoHeartDetect;
    private boolean openAutoBpDetect;
    /**
     * First of the 16 EFunctionStatus fields; a switch on one of them throws NullPointerException
     * while it is null.
     */
    private EFunctionStatus isOpenSportRemain;
    private EFunctionStatus isOpenVoiceBpHeart;
    private EFunctionStatus isOpenFindPhoneUI;
    private EFunctionStatus isOpenStopWatch;
    private EFunctionStatus isOpenSpo2hLowRemind;
    private EFunctionStatus isOpenWearDetectSkin;
    private EFunctionStatus isOpenAutoHRV;
    private EFunctionStatus isOpenAutoInCall;
    private EFunctionStatus isOpenDisconnectRemind;
    private EFunctionStatus isOpenSOS;
    private EFunctionStatus isOpenPPG;
    private EFunctionStatus isOpenMusicControl;
    private EFunctionStatus isOpenLongClickLockScreen;
    private EFunctionStatus isOpenMessageScreenLight;
    private EFunctionStatus isOpenAutoTemperatureDetect;
    private EFunctionStatus ecgAlwaysOpen;
    /**
     * Starts as NONE rather than null, so getTemperatureUnit().getValue() works on a fresh object
     * and yields 0.
     */
    private ETemperatureUnit temperatureUnit = ETemperatureUnit.NONE;

    public boolean isMetricSystem() {
        return metricSystem;
    }

    /**
     * The method shares the field's name; Java keeps methods and fields in separate namespaces, so
     * both compile.
     */
    public boolean is24Hour() {
        return is24Hour;
    }

    public boolean isOpenAutoHeartDetect() {
        return openAutoHeartDetect;
    }

    public boolean isOpenAutoBpDetect() {
        return openAutoBpDetect;
    }

    public EFunctionStatus getIsOpenSportRemain() {
        return isOpenSportRemain;
    }

    public EFunctionStatus getIsOpenVoiceBpHeart() {
        return isOpenVoiceBpHeart;
    }

    public EFunctionStatus getIsOpenFindPhoneUI() {
        return isOpenFindPhoneUI;
    }

    public EFunctionStatus getIsOpenStopWatch() {
        return isOpenStopWatch;
    }

    public EFunctionStatus getIsOpenSpo2hLowRemind() {
        return isOpenSpo2hLowRemind;
    }

    public EFunctionStatus getIsOpenWearDetectSkin() {
        return isOpenWearDetectSkin;
    }

    public EFunctionStatus getIsOpenAutoHRV() {
        return isOpenAutoHRV;
    }

    public EFunctionStatus getIsOpenAutoInCall() {
        return isOpenAutoInCall;
    }

    public EFunctionStatus getIsOpenDisconnectRemind() {
        return isOpenDisconnectRemind;
    }

    public EFunctionStatus getIsOpenSOS() {
        return isOpenSOS;
    }

    public EFunctionStatus getIsOpenPPG() {
        return isOpenPPG;
    }

    public EFunctionStatus getIsOpenMusicControl() {
        return isOpenMusicControl;
    }

    public EFunctionStatus getIsOpenLongClickLockScreen() {
        return isOpenLongClickLockScreen;
    }

    public EFunctionStatus getIsOpenMessageScreenLight() {
        return isOpenMessageScreenLight;
    }

    public EFunctionStatus getIsOpenAutoTemperatureDetect() {
        return isOpenAutoTemperatureDetect;
    }

    /**
     * ecgAlwaysOpen lacks the isOpen prefix the other status getters use; callers must use
     * getEcgAlwaysOpen.
     */
    public EFunctionStatus getEcgAlwaysOpen() {
        return ecgAlwaysOpen;
    }

    /**
     * Returns the enum; its getValue gives the numeric code 0, 1 or 2.
     */
    public ETemperatureUnit getTemperatureUnit() {
        return temperatureUnit;
    }
}
