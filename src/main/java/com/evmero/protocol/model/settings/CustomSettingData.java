/*
 * Receives decoded values through setters and exposes most of them through getters: a status, five
 * booleans, an int skinLevel, a temperature unit and nineteen EFunctionStatus fields. Several
 * settings appear twice, once as a boolean and once as a status, and the class never syncs them.
 * Status fields start null, booleans false, skinLevel 0 and temperatureUnit NONE.
 */
package com.evmero.protocol.model.settings;

import com.evmero.protocol.model.enums.ECustomStatus;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.ETemperatureUnit;

/**
 * The device's custom settings, from its 0xB8 replies.
 */
public class CustomSettingData {
    /**
     * status starts null; the setter accepts any ECustomStatus, UNKNOW included.
     */
    private ECustomStatus status;
    /**
     * haveMetricSystem, metricSystemValue and the metricSystem status below are three separate
     * fields; setting one leaves the others as they were.
     */
    private boolean haveMetricSystem;
    private boolean metricSystemValue;
    private boolean is24Hour;
    /**
     * openAutoHeartDetect and openAutoBpDetect are booleans kept apart from the autoHeartDetect
     * and autoBpDetect status fields.
     */
    private boolean openAutoHeartDetect;
    private boolean openAutoBpDetect;
    /**
     * skinLevel is an int with no range check, stored apart from the skin status.
     */
    private int skinLevel;
    /**
     * Starts as NONE; a null passed to setTemperatureUnit replaces that default, after which the
     * getter returns null.
     */
    private ETemperatureUnit temperatureUnit = ETemperatureUnit.NONE;
    private EFunctionStatus metricSystem;
    private EFunctionStatus autoHeartDetect;
    private EFunctionStatus autoBpDetect;
    private EFunctionStatus sportOverRemain;
    private EFunctionStatus voiceBpHeart;
    private EFunctionStatus findPhoneUi;
    private EFunctionStatus secondsWatch;
    private EFunctionStatus lowSpo2hRemain;
    private EFunctionStatus skin;
    private EFunctionStatus autoHrv;
    private EFunctionStatus autoIncall;
    private EFunctionStatus disconnectRemind;
    /**
     * The field is named SOS in capitals, and its accessors are getSOS and setSOS.
     */
    private EFunctionStatus SOS;
    private EFunctionStatus ppg;
    private EFunctionStatus musicControl;
    private EFunctionStatus autoTemperatureDetect;
    private EFunctionStatus ecgAlwaysOpen;
    private EFunctionStatus longClickLockScreen;
    private EFunctionStatus messageScreenLight;

    public void setStatus(ECustomStatus status) {
        this.status = status;
    }

    public void setHaveMetricSystem(boolean haveMetricSystem) {
        this.haveMetricSystem = haveMetricSystem;
    }

    public void setMetricSystemValue(boolean metricSystemValue) {
        this.metricSystemValue = metricSystemValue;
    }

    /**
     * Returns the boolean as set, or false on a fresh object.
     */
    public boolean is24Hour() {
        return is24Hour;
    }

    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    public void setOpenAutoHeartDetect(boolean openAutoHeartDetect) {
        this.openAutoHeartDetect = openAutoHeartDetect;
    }

    public void setOpenAutoBpDetect(boolean openAutoBpDetect) {
        this.openAutoBpDetect = openAutoBpDetect;
    }

    public int getSkinLevel() {
        return skinLevel;
    }

    /**
     * Any int is kept, zero and negatives included.
     */
    public void setSkinLevel(int skinLevel) {
        this.skinLevel = skinLevel;
    }

    public ETemperatureUnit getTemperatureUnit() {
        return temperatureUnit;
    }

    /**
     * Overwrites the NONE default with whatever is passed.
     */
    public void setTemperatureUnit(ETemperatureUnit temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public EFunctionStatus getMetricSystem() {
        return metricSystem;
    }

    /**
     * Setting metricSystem does not touch haveMetricSystem or metricSystemValue.
     */
    public void setMetricSystem(EFunctionStatus metricSystem) {
        this.metricSystem = metricSystem;
    }

    public EFunctionStatus getAutoHeartDetect() {
        return autoHeartDetect;
    }

    /**
     * Independent of setOpenAutoHeartDetect; each call changes only its own field.
     */
    public void setAutoHeartDetect(EFunctionStatus autoHeartDetect) {
        this.autoHeartDetect = autoHeartDetect;
    }

    public EFunctionStatus getAutoBpDetect() {
        return autoBpDetect;
    }

    /**
     * Likewise independent of setOpenAutoBpDetect.
     */
    public void setAutoBpDetect(EFunctionStatus autoBpDetect) {
        this.autoBpDetect = autoBpDetect;
    }

    public EFunctionStatus getSportOverRemain() {
        return sportOverRemain;
    }

    public void setSportOverRemain(EFunctionStatus sportOverRemain) {
        this.sportOverRemain = sportOverRemain;
    }

    public EFunctionStatus getVoiceBpHeart() {
        return voiceBpHeart;
    }

    public void setVoiceBpHeart(EFunctionStatus voiceBpHeart) {
        this.voiceBpHeart = voiceBpHeart;
    }

    public EFunctionStatus getFindPhoneUi() {
        return findPhoneUi;
    }

    public void setFindPhoneUi(EFunctionStatus findPhoneUi) {
        this.findPhoneUi = findPhoneUi;
    }

    public EFunctionStatus getSecondsWatch() {
        return secondsWatch;
    }

    public void setSecondsWatch(EFunctionStatus secondsWatch) {
        this.secondsWatch = secondsWatch;
    }

    public EFunctionStatus getLowSpo2hRemain() {
        return lowSpo2hRemain;
    }

    public void setLowSpo2hRemain(EFunctionStatus lowSpo2hRemain) {
        this.lowSpo2hRemain = lowSpo2hRemain;
    }

    public EFunctionStatus getSkin() {
        return skin;
    }

    /**
     * Changes only the skin status; skinLevel keeps its value.
     */
    public void setSkin(EFunctionStatus skin) {
        this.skin = skin;
    }

    public EFunctionStatus getAutoHrv() {
        return autoHrv;
    }

    public void setAutoHrv(EFunctionStatus autoHrv) {
        this.autoHrv = autoHrv;
    }

    public EFunctionStatus getAutoIncall() {
        return autoIncall;
    }

    public void setAutoIncall(EFunctionStatus autoIncall) {
        this.autoIncall = autoIncall;
    }

    public EFunctionStatus getDisconnectRemind() {
        return disconnectRemind;
    }

    public void setDisconnectRemind(EFunctionStatus disconnectRemind) {
        this.disconnectRemind = disconnectRemind;
    }

    public EFunctionStatus getSOS() {
        return SOS;
    }

    /**
     * Stores into the capitalised SOS field; the parameter shadows it, hence the this prefix.
     */
    public void setSOS(EFunctionStatus SOS) {
        this.SOS = SOS;
    }

    public EFunctionStatus getPpg() {
        return ppg;
    }

    public void setPpg(EFunctionStatus ppg) {
        this.ppg = ppg;
    }

    public EFunctionStatus getMusicControl() {
        return musicControl;
    }

    public void setMusicControl(EFunctionStatus musicControl) {
        this.musicControl = musicControl;
    }

    public EFunctionStatus getAutoTemperatureDetect() {
        return autoTemperatureDetect;
    }

    public void setAutoTemperatureDetect(EFunctionStatus autoTemperatureDetect) {
        this.autoTemperatureDetect = autoTemperatureDetect;
    }

    public EFunctionStatus getEcgAlwaysOpen() {
        return ecgAlwaysOpen;
    }

    /**
     * CustomSetting has a field of the same name, but the two classes are not linked, so nothing
     * here copies one to the other.
     */
    public void setEcgAlwaysOpen(EFunctionStatus ecgAlwaysOpen) {
        this.ecgAlwaysOpen = ecgAlwaysOpen;
    }

    /**
     * Takes any EFunctionStatus, null included.
     */
    public void setLongClickLockScreen(EFunctionStatus longClickLockScreen) {
        this.longClickLockScreen = longClickLockScreen;
    }

    /**
     * Last setter; like the others it returns nothing and cannot be chained.
     */
    public void setMessageScreenLight(EFunctionStatus messageScreenLight) {
        this.messageScreenLight = messageScreenLight;
    }
}
