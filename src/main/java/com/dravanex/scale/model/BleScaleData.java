/*
 * Mutable record of one measurement. Its package-private fields let classes in this package fill
 * them directly, public getters expose them, and a few setters cover the values set from outside.
 * It is Serializable, so it can travel as an Intent extra, and any field never assigned keeps
 * Java's default of 0, false or null.
 */
package com.dravanex.scale.model;

import com.kitnew.ble.utils.EncryptUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 一次测量的秤数据：体重、测量时间与阻抗由解码器或广播数据填入，
 * 其余指标由 {@link ScaleMeasuredBean#generate()} 按用户信息算出（算得出的才有值，否则为 0）。
 */
public class BleScaleData implements Serializable {
    /**
     * Indices such as bmi, bodyfat and water, and the LF, LH, RF, RH and T fat and muscle values,
     * are package-private with getters only, so code outside this package cannot set them
     * directly; ScaleMeasuredBean shares the package.
     */
    double bmi;
    double bmr;
    double bodyAge;
    double bodyShape;
    double bodyfat;
    double bone;
    double fatLF;
    double fatLH;
    double fatRF;
    double fatRH;
    double fatT;
    double heartIndex;
    int heartRate;
    double height;
    int heightMode;
    double lbm;
    /**
     * Stored by reference, so a caller that later changes its Date also changes this record.
     */
    Date measureTime;
    double muscle;
    double muscleLF;
    double muscleLH;
    double muscleMass;
    double muscleRF;
    double muscleRH;
    double muscleT;
    double protein;
    /**
     * resistance50 and resistance500 have setters, as do trueResistance50 and trueResistance500.
     * The two pairs are kept separately, and nothing here converts one into the other.
     */
    int resistance50;
    int resistance500;
    double resistanceLF100;
    double resistanceLF20;
    double resistanceLH100;
    double resistanceLH20;
    double resistanceRF100;
    double resistanceRF20;
    double resistanceRH100;
    double resistanceRH20;
    double resistanceT100;
    double resistanceT20;
    double score;
    double subfat;
    int trueResistance50;
    int trueResistance500;
    int visfat;
    double water;
    double weight;
    /**
     * Write-only from outside: setHasMeasured exists, but there is no getter.
     */
    boolean hasMeasured;
    /**
     * mac and method are plain settable fields with no validation; mac may be null.
     */
    String mac;
    int method;

    /**
     * Each getter returns the stored value unchanged, with no unit conversion or rounding.
     */
    public double getBmi() {
        return bmi;
    }

    public double getBmr() {
        return bmr;
    }

    public double getBodyAge() {
        return bodyAge;
    }

    public double getBodyShape() {
        return bodyShape;
    }

    public double getBodyfat() {
        return bodyfat;
    }

    public double getBone() {
        return bone;
    }

    public double getFatLF() {
        return fatLF;
    }

    public double getFatLH() {
        return fatLH;
    }

    public double getFatRF() {
        return fatRF;
    }

    public double getFatRH() {
        return fatRH;
    }

    public double getFatT() {
        return fatT;
    }

    public double getHeartIndex() {
        return heartIndex;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public double getHeight() {
        return height;
    }

    public int getHeightMode() {
        return heightMode;
    }

    public double getLbm() {
        return lbm;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public double getMuscle() {
        return muscle;
    }

    public double getMuscleLF() {
        return muscleLF;
    }

    public double getMuscleLH() {
        return muscleLH;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public double getMuscleRF() {
        return muscleRF;
    }

    public double getMuscleRH() {
        return muscleRH;
    }

    public double getMuscleT() {
        return muscleT;
    }

    public double getProtein() {
        return protein;
    }

    public int getResistance50() {
        return resistance50;
    }

    /**
     * Setting resistance50 does not touch trueResistance50 or any derived index.
     */
    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public double getResistanceLF100() {
        return resistanceLF100;
    }

    public double getResistanceLF20() {
        return resistanceLF20;
    }

    public double getResistanceLH100() {
        return resistanceLH100;
    }

    public double getResistanceLH20() {
        return resistanceLH20;
    }

    public double getResistanceRF100() {
        return resistanceRF100;
    }

    public double getResistanceRF20() {
        return resistanceRF20;
    }

    public double getResistanceRH100() {
        return resistanceRH100;
    }

    public double getResistanceRH20() {
        return resistanceRH20;
    }

    public double getResistanceT100() {
        return resistanceT100;
    }

    public double getResistanceT20() {
        return resistanceT20;
    }

    public double getScore() {
        return score;
    }

    public double getSubfat() {
        return subfat;
    }

    public int getTrueResistance50() {
        return trueResistance50;
    }

    public void setTrueResistance50(int trueResistance50) {
        this.trueResistance50 = trueResistance50;
    }

    public int getTrueResistance500() {
        return trueResistance500;
    }

    public void setTrueResistance500(int trueResistance500) {
        this.trueResistance500 = trueResistance500;
    }

    public int getVisfat() {
        return visfat;
    }

    public double getWater() {
        return water;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setHasMeasured(boolean hasMeasured) {
        this.hasMeasured = hasMeasured;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * 加密后的阻抗（QNScaleData.convertData 按逗号拆成两个整数）。加密方式不在给出的代码里，
     * EncryptUtils 没有密码、给不出密文：这里给空串，QNScaleData 留着它原来的阻抗。
     */
    public String encryptResistance(double weight, int resistance50, int resistance500) {
        // Builds the plain text from the two integers joined by a comma, so 500 and 480 give
        // "500,480", and passes it to EncryptUtils.encrypt.
        String encrypted = EncryptUtils.encrypt(resistance50 + "," + resistance500);
        // A null result from encrypt becomes the empty string, so callers never receive null from
        // this method.
        return encrypted == null ? "" : encrypted;
    }
}
