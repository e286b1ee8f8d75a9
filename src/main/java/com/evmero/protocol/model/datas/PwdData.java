/*
 * Collects the decoded fields of one password reply through setters; callers read them through
 * getters, except mStatus, which only toString shows. Strings and status fields start null, the
 * boolean false and the number 0.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.EPwdStatus;

/**
 * The device's 0xA1 password reply: its number, versions, a few functions and the status.
 */
public class PwdData {
    private int deviceNumber;
    /**
     * Version strings are stored as given; no format is parsed or checked.
     */
    private String deviceVersion;
    private String deviceTestVersion;
    /**
     * A plain boolean, unlike the three EFunctionStatus fields beside it, so it cannot record an
     * unknown state.
     */
    private boolean haveDrinkData;
    private EFunctionStatus openNightTurnWriste;
    private EFunctionStatus findPhoneFunction;
    private EFunctionStatus wearDetectFunction;
    private EPwdStatus mStatus;

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(int deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceTestVersion() {
        return deviceTestVersion;
    }

    public void setDeviceTestVersion(String deviceTestVersion) {
        this.deviceTestVersion = deviceTestVersion;
    }

    public boolean isHaveDrinkData() {
        return haveDrinkData;
    }

    public void setHaveDrinkData(boolean haveDrinkData) {
        this.haveDrinkData = haveDrinkData;
    }

    /**
     * Despite the is prefix this returns the EFunctionStatus, not a boolean, so test it against
     * the enum constants.
     */
    public EFunctionStatus isOpenNightTurnWriste() {
        return openNightTurnWriste;
    }

    public void setOpenNightTurnWriste(EFunctionStatus openNightTurnWriste) {
        this.openNightTurnWriste = openNightTurnWriste;
    }

    public EFunctionStatus getFindPhoneFunction() {
        return findPhoneFunction;
    }

    public void setFindPhoneFunction(EFunctionStatus findPhoneFunction) {
        this.findPhoneFunction = findPhoneFunction;
    }

    public EFunctionStatus getWearDetectFunction() {
        return wearDetectFunction;
    }

    public void setWearDetectFunction(EFunctionStatus wearDetectFunction) {
        this.wearDetectFunction = wearDetectFunction;
    }

    /**
     * The lowercase m stays in the method name, setmStatus.
     */
    public void setmStatus(EPwdStatus mStatus) {
        this.mStatus = mStatus;
    }

    @Override
    public String toString() {
        // String concatenation prints unset fields as null instead of throwing, so this works on a
        // half-filled object.
        return "PwdData{mStatus=" + mStatus + ", deviceNumber=" + deviceNumber + ", deviceVersion=" + deviceVersion
                + ", deviceTestVersion=" + deviceTestVersion + ", haveDrinkData=" + haveDrinkData
                + ", openNightTurnWriste=" + openNightTurnWriste + ", findPhoneFunction=" + findPhoneFunction
                + ", wearDetectFunction=" + wearDetectFunction + "}";
    }
}
