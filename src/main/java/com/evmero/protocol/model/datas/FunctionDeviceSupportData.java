/*
 * Holds a device's capability answers as plain fields: 32 EFunctionStatus flags and 12 ints,
 * filled through setters as replies are decoded and read back through getters. Nothing is computed
 * or checked; each setter overwrites one field and each getter returns it unchanged. Until set,
 * every flag is null and every int is 0, so a reader cannot tell an unset int from a real zero,
 * and a switch on an unset flag throws NullPointerException.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EFunctionStatus;

/**
 * The functions a device supports, from its 0xA7 replies.
 */
public class FunctionDeviceSupportData {
    /**
     * First of the 32 status flags; each is independent, so setting one never changes another,
     * even where names pair up such as sportModel and multSportModel.
     */
    private EFunctionStatus countDown;
    /**
     * The accessors keep this spelling (getHidFuction, setHidFuction), so callers must use it as
     * written.
     */
    private EFunctionStatus hidFuction;
    private EFunctionStatus screenStyleFunction;
    /**
     * Same here: getBeathFunction and setBeathFunction match the field's spelling.
     */
    private EFunctionStatus beathFunction;
    private EFunctionStatus weatherFunction;
    private EFunctionStatus hrvFunction;
    private EFunctionStatus sportModel;
    /**
     * screenLightTime and screenLight further down are two separate flags; neither is derived from
     * the other.
     */
    private EFunctionStatus screenLightTime;
    private EFunctionStatus precisionSleep;
    private EFunctionStatus ecg;
    private EFunctionStatus multSportModel;
    private EFunctionStatus lowPower;
    private EFunctionStatus findDeviceByPhone;
    private EFunctionStatus agps;
    private EFunctionStatus bp;
    private EFunctionStatus drink;
    private EFunctionStatus longseat;
    private EFunctionStatus weChatSport;
    private EFunctionStatus camera;
    private EFunctionStatus fatigue;
    /**
     * spo2H, spo2HAdjuster and spo2HBreathBreak are three separate flags; in this class support
     * for one implies nothing about the others.
     */
    private EFunctionStatus spo2H;
    private EFunctionStatus spo2HAdjuster;
    private EFunctionStatus spo2HBreathBreak;
    private EFunctionStatus nightTurnSetting;
    private EFunctionStatus women;
    private EFunctionStatus angioAdjuster;
    /**
     * textAlarm and alarm2 are likewise set and read on their own.
     */
    private EFunctionStatus textAlarm;
    private EFunctionStatus alarm2;
    private EFunctionStatus screenLight;
    /**
     * newCalcSport is a flag only; this class holds no calculation that depends on it.
     */
    private EFunctionStatus newCalcSport;
    /**
     * heartWaring and heartDetect are two separate flags, with accessors spelled to match.
     */
    private EFunctionStatus heartWaring;
    private EFunctionStatus heartDetect;
    /**
     * First of the 12 int fields; none has a range check, so negative or oversized values are
     * stored as passed.
     */
    private int wathcDay;
    /**
     * screenstyle is an int held apart from the screenStyleFunction flag; setting either leaves
     * the other untouched.
     */
    private int screenstyle;
    /**
     * weatherStyle stands apart from weatherFunction in the same way.
     */
    private int weatherStyle;
    private int sportmodelday;
    private int originProtcolVersion;
    /**
     * contactMsgLength and allMsgLength are stored as given; zero is also the unset value, so a
     * caller that sizes content by them gets 0 from an object whose setters were never called.
     */
    private int contactMsgLength;
    /**
     * bigDataTranType holds whatever int is passed; the class has no list of accepted values.
     */
    private int bigDataTranType;
    private int watchUiServerCount;
    private int watchUiCoustomCount;
    /**
     * musicStyle is kept as a plain int, independent of any flag.
     */
    private int musicStyle;
    /**
     * temptureType stays a raw int; this class never maps it to ETemperatureUnit, whose values are
     * 0, 1 and 2.
     */
    private int temptureType;
    private int allMsgLength;

    /**
     * Getters return the stored constant itself; enum constants are single shared instances, so no
     * copy is needed.
     */
    public EFunctionStatus getCountDown() {
        return countDown;
    }

    /**
     * Setters take any value including null; null puts the flag back to its unset state.
     */
    public void setCountDown(EFunctionStatus countDown) {
        this.countDown = countDown;
    }

    public EFunctionStatus getHidFuction() {
        return hidFuction;
    }

    public void setHidFuction(EFunctionStatus hidFuction) {
        this.hidFuction = hidFuction;
    }

    public EFunctionStatus getScreenStyleFunction() {
        return screenStyleFunction;
    }

    public void setScreenStyleFunction(EFunctionStatus screenStyleFunction) {
        this.screenStyleFunction = screenStyleFunction;
    }

    public EFunctionStatus getBeathFunction() {
        return beathFunction;
    }

    public void setBeathFunction(EFunctionStatus beathFunction) {
        this.beathFunction = beathFunction;
    }

    public EFunctionStatus getWeatherFunction() {
        return weatherFunction;
    }

    public void setWeatherFunction(EFunctionStatus weatherFunction) {
        this.weatherFunction = weatherFunction;
    }

    public EFunctionStatus getHrvFunction() {
        return hrvFunction;
    }

    public void setHrvFunction(EFunctionStatus hrvFunction) {
        this.hrvFunction = hrvFunction;
    }

    /**
     * Reads only sportModel; multSportModel has its own getter below.
     */
    public EFunctionStatus getSportModel() {
        return sportModel;
    }

    public void setSportModel(EFunctionStatus sportModel) {
        this.sportModel = sportModel;
    }

    public EFunctionStatus getScreenLightTime() {
        return screenLightTime;
    }

    public void setScreenLightTime(EFunctionStatus screenLightTime) {
        this.screenLightTime = screenLightTime;
    }

    public EFunctionStatus getPrecisionSleep() {
        return precisionSleep;
    }

    public void setPrecisionSleep(EFunctionStatus precisionSleep) {
        this.precisionSleep = precisionSleep;
    }

    public EFunctionStatus getEcg() {
        return ecg;
    }

    public void setEcg(EFunctionStatus ecg) {
        this.ecg = ecg;
    }

    public EFunctionStatus getMultSportModel() {
        return multSportModel;
    }

    public void setMultSportModel(EFunctionStatus multSportModel) {
        this.multSportModel = multSportModel;
    }

    public EFunctionStatus getLowPower() {
        return lowPower;
    }

    public void setLowPower(EFunctionStatus lowPower) {
        this.lowPower = lowPower;
    }

    public EFunctionStatus getFindDeviceByPhone() {
        return findDeviceByPhone;
    }

    public void setFindDeviceByPhone(EFunctionStatus findDeviceByPhone) {
        this.findDeviceByPhone = findDeviceByPhone;
    }

    public EFunctionStatus getAgps() {
        return agps;
    }

    public void setAgps(EFunctionStatus agps) {
        this.agps = agps;
    }

    /**
     * Returns bp exactly as last set, or null.
     */
    public EFunctionStatus getBp() {
        return bp;
    }

    public void setBp(EFunctionStatus bp) {
        this.bp = bp;
    }

    public EFunctionStatus getDrink() {
        return drink;
    }

    public void setDrink(EFunctionStatus drink) {
        this.drink = drink;
    }

    public EFunctionStatus getLongseat() {
        return longseat;
    }

    public void setLongseat(EFunctionStatus longseat) {
        this.longseat = longseat;
    }

    public EFunctionStatus getWeChatSport() {
        return weChatSport;
    }

    public void setWeChatSport(EFunctionStatus weChatSport) {
        this.weChatSport = weChatSport;
    }

    public EFunctionStatus getCamera() {
        return camera;
    }

    public void setCamera(EFunctionStatus camera) {
        this.camera = camera;
    }

    public EFunctionStatus getFatigue() {
        return fatigue;
    }

    public void setFatigue(EFunctionStatus fatigue) {
        this.fatigue = fatigue;
    }

    /**
     * Returns only the spo2H flag; the adjuster and breath-break flags need their own getters.
     */
    public EFunctionStatus getSpo2H() {
        return spo2H;
    }

    public void setSpo2H(EFunctionStatus spo2H) {
        this.spo2H = spo2H;
    }

    public EFunctionStatus getSpo2HAdjuster() {
        return spo2HAdjuster;
    }

    public void setSpo2HAdjuster(EFunctionStatus spo2HAdjuster) {
        this.spo2HAdjuster = spo2HAdjuster;
    }

    public EFunctionStatus getSpo2HBreathBreak() {
        return spo2HBreathBreak;
    }

    public void setSpo2HBreathBreak(EFunctionStatus spo2HBreathBreak) {
        this.spo2HBreathBreak = spo2HBreathBreak;
    }

    public EFunctionStatus getNightTurnSetting() {
        return nightTurnSetting;
    }

    public void setNightTurnSetting(EFunctionStatus nightTurnSetting) {
        this.nightTurnSetting = nightTurnSetting;
    }

    public EFunctionStatus getWomen() {
        return women;
    }

    public void setWomen(EFunctionStatus women) {
        this.women = women;
    }

    public EFunctionStatus getAngioAdjuster() {
        return angioAdjuster;
    }

    public void setAngioAdjuster(EFunctionStatus angioAdjuster) {
        this.angioAdjuster = angioAdjuster;
    }

    public EFunctionStatus getTextAlarm() {
        return textAlarm;
    }

    public void setTextAlarm(EFunctionStatus textAlarm) {
        this.textAlarm = textAlarm;
    }

    public EFunctionStatus getAlarm2() {
        return alarm2;
    }

    public void setAlarm2(EFunctionStatus alarm2) {
        this.alarm2 = alarm2;
    }

    /**
     * Returns screenLight only; getScreenLightTime reads the other flag.
     */
    public EFunctionStatus getScreenLight() {
        return screenLight;
    }

    public void setScreenLight(EFunctionStatus screenLight) {
        this.screenLight = screenLight;
    }

    public EFunctionStatus getNewCalcSport() {
        return newCalcSport;
    }

    public void setNewCalcSport(EFunctionStatus newCalcSport) {
        this.newCalcSport = newCalcSport;
    }

    public EFunctionStatus getHeartWaring() {
        return heartWaring;
    }

    public void setHeartWaring(EFunctionStatus heartWaring) {
        this.heartWaring = heartWaring;
    }

    public EFunctionStatus getHeartDetect() {
        return heartDetect;
    }

    public void setHeartDetect(EFunctionStatus heartDetect) {
        this.heartDetect = heartDetect;
    }

    /**
     * Returns 0 until setWathcDay runs.
     */
    public int getWathcDay() {
        return wathcDay;
    }

    public void setWathcDay(int wathcDay) {
        this.wathcDay = wathcDay;
    }

    public int getScreenstyle() {
        return screenstyle;
    }

    public void setScreenstyle(int screenstyle) {
        this.screenstyle = screenstyle;
    }

    public int getWeatherStyle() {
        return weatherStyle;
    }

    public void setWeatherStyle(int weatherStyle) {
        this.weatherStyle = weatherStyle;
    }

    public int getSportmodelday() {
        return sportmodelday;
    }

    public void setSportmodelday(int sportmodelday) {
        this.sportmodelday = sportmodelday;
    }

    public int getOriginProtcolVersion() {
        return originProtcolVersion;
    }

    /**
     * Any int is stored; no comparison against known values happens here.
     */
    public void setOriginProtcolVersion(int originProtcolVersion) {
        this.originProtcolVersion = originProtcolVersion;
    }

    public int getContactMsgLength() {
        return contactMsgLength;
    }

    public void setContactMsgLength(int contactMsgLength) {
        this.contactMsgLength = contactMsgLength;
    }

    public int getBigDataTranType() {
        return bigDataTranType;
    }

    public void setBigDataTranType(int bigDataTranType) {
        this.bigDataTranType = bigDataTranType;
    }

    /**
     * watchUiServerCount and watchUiCoustomCount are kept as separate counts; nothing here adds
     * them or checks one against the other.
     */
    public int getWatchUiServerCount() {
        return watchUiServerCount;
    }

    public void setWatchUiServerCount(int watchUiServerCount) {
        this.watchUiServerCount = watchUiServerCount;
    }

    public int getWatchUiCoustomCount() {
        return watchUiCoustomCount;
    }

    public void setWatchUiCoustomCount(int watchUiCoustomCount) {
        this.watchUiCoustomCount = watchUiCoustomCount;
    }

    public int getMusicStyle() {
        return musicStyle;
    }

    public void setMusicStyle(int musicStyle) {
        this.musicStyle = musicStyle;
    }

    public int getTemptureType() {
        return temptureType;
    }

    public void setTemptureType(int temptureType) {
        this.temptureType = temptureType;
    }

    public int getAllMsgLength() {
        return allMsgLength;
    }

    /**
     * Last setter; like the rest it returns void, so calls cannot be chained.
     */
    public void setAllMsgLength(int allMsgLength) {
        this.allMsgLength = allMsgLength;
    }
}
