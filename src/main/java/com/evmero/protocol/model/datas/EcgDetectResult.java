/*
 * Holds the outcome of an ECG measurement and can be changed after creation. It stores a success
 * flag, a result type, a timestamp, averages, several int arrays, and readings such as frequency,
 * duration, progress and lead state. Every field goes through a plain getter and setter with no
 * validation or copying, so any array passed in stays shared with the caller. toString gives a
 * compact summary that shows the two largest arrays only by their length.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.EECGResultType;

import java.util.Arrays;

public class EcgDetectResult {
    private int aveHeart;
    private int aveHrv;
    private int aveQT;
    private int aveResRate;
    private boolean isSuccess;
    private TimeData timeBean;
    private EECGResultType type;
    /**
     * These arrays are package-private, unlike most fields here, so classes in this package can
     * read or replace them without the accessors. All of them start as null until a setter runs.
     */
    int[] detectHeart = null;
    int[] detectBreath = null;
    int[] detectHrv = null;
    int[] detectQT = null;
    /**
     * toString shows only the length of these two arrays, not their contents.
     */
    private int[] filterSignals = null;
    private int[] originSign = null;
    private int[] result8 = null;
    private int drawfrequency;
    /**
     * These three start at 0 explicitly, and the other int fields also default to 0. An unset
     * result therefore reads 0 everywhere instead of a sentinel value.
     */
    private int duration = 0;
    private int progress = 0;
    private int leadSign = 0;
    private int[] diseaseResult = null;
    private int frequency;
    /**
     * Like the detect arrays, this one is package-private and is not printed by toString.
     */
    int[] powers = null;

    /**
     * This is false on a new object until setSuccess is called.
     */
    public boolean isSuccess() {
        return this.isSuccess;
    }

    public void setSuccess(boolean success) {
        this.isSuccess = success;
    }

    public EECGResultType getType() {
        return this.type;
    }

    public void setType(EECGResultType type) {
        this.type = type;
    }

    public TimeData getTimeBean() {
        return this.timeBean;
    }

    public void setTimeBean(TimeData timeBean) {
        this.timeBean = timeBean;
    }

    /**
     * Returns the stored reference itself, so changes to that array are visible through this
     * object. Every array getter in this class works the same way.
     */
    public int[] getDetectHeart() {
        return this.detectHeart;
    }

    /**
     * Stores the caller's array without copying it. null is accepted and is also the starting
     * value.
     */
    public void setDetectHeart(int[] detectHeart) {
        this.detectHeart = detectHeart;
    }

    public int[] getDetectBreath() {
        return this.detectBreath;
    }

    public void setDetectBreath(int[] detectBreath) {
        this.detectBreath = detectBreath;
    }

    public int[] getDetectHrv() {
        return this.detectHrv;
    }

    public void setDetectHrv(int[] detectHrv) {
        this.detectHrv = detectHrv;
    }

    public int[] getDetectQT() {
        return this.detectQT;
    }

    public void setDetectQT(int[] detectQT) {
        this.detectQT = detectQT;
    }

    public int[] getFilterSignals() {
        return this.filterSignals;
    }

    public void setFilterSignals(int[] filterSignals) {
        this.filterSignals = filterSignals;
    }

    public int[] getOriginSign() {
        return this.originSign;
    }

    public void setOriginSign(int[] originSign) {
        this.originSign = originSign;
    }

    public int getAveHeart() {
        return this.aveHeart;
    }

    public void setAveHeart(int aveHeart) {
        this.aveHeart = aveHeart;
    }

    public int getAveResRate() {
        return this.aveResRate;
    }

    public void setAveResRate(int aveResRate) {
        this.aveResRate = aveResRate;
    }

    public int getAveHrv() {
        return this.aveHrv;
    }

    public void setAveHrv(int aveHrv) {
        this.aveHrv = aveHrv;
    }

    public int getAveQT() {
        return this.aveQT;
    }

    public void setAveQT(int aveQT) {
        this.aveQT = aveQT;
    }

    public int[] getResult8() {
        return this.result8;
    }

    public void setResult8(int[] result8) {
        this.result8 = result8;
    }

    public int[] getDiseaseResult() {
        return this.diseaseResult;
    }

    public void setDiseaseResult(int[] diseaseResult) {
        this.diseaseResult = diseaseResult;
    }

    public int getDrawfrequency() {
        return this.drawfrequency;
    }

    public void setDrawfrequency(int drawfrequency) {
        this.drawfrequency = drawfrequency;
    }

    public int getFrequency() {
        return this.frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getLeadSign() {
        return this.leadSign;
    }

    public void setLeadSign(int leadSign) {
        this.leadSign = leadSign;
    }

    public int[] getPowers() {
        return this.powers;
    }

    public void setPowers(int[] powers) {
        this.powers = powers;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("EcgDetectResult{");
        stringBuilder.append("isSuccess=").append(this.isSuccess);
        stringBuilder.append(", type=").append(this.type);
        stringBuilder.append(", timeBean=").append(this.timeBean);
        stringBuilder.append(", frequency=").append(this.frequency);
        stringBuilder.append(", drawfrequency=").append(this.drawfrequency);
        stringBuilder.append(", duration=").append(this.duration);
        stringBuilder.append(", leadSign=").append(this.leadSign);
        // For the two signal arrays only the length is printed, and 0 stands for both null and
        // empty. For example, a 1500-element originSign prints originSign=1500.
        stringBuilder.append(", originSign=").append(this.originSign == null ? 0 : this.originSign.length);
        stringBuilder.append(", filterSignals=").append(this.filterSignals == null ? 0 : this.filterSignals.length);
        // Arrays.toString prints the full contents of these two arrays, or the word null when they
        // are unset.
        stringBuilder.append(", result8=").append(Arrays.toString(this.result8));
        stringBuilder.append(", diseaseResult=").append(Arrays.toString(this.diseaseResult));
        stringBuilder.append(", aveHeart=").append(this.aveHeart);
        stringBuilder.append(", aveResRate=").append(this.aveResRate);
        stringBuilder.append(", aveHrv=").append(this.aveHrv);
        stringBuilder.append(", aveQT=").append(this.aveQT);
        // detectHeart, detectBreath, detectHrv, detectQT and powers are not included in this
        // summary.
        stringBuilder.append(", progress=").append(this.progress);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
