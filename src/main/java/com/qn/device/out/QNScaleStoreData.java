/*
 * Keeps the raw readings of one stored measurement (weight, time, two resistances, heart rate) and
 * its device, filled either by fromScaleData from a BleScaleData or through the setters.
 * generateScaleData rebuilds a BleScaleData from these readings and wraps it with the user's
 * BleUser in a ScaleMeasuredBean. It then runs generate and converts the result into a QNScaleData
 * for this device and user. setUser must come before generateScaleData.
 */
package com.qn.device.out;

import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.Date;

/**
 * 秤上存储的一次测量（离线数据）；有用户后由 generateScaleData 算出完整的 QNScaleData。
 */
public class QNScaleStoreData {
    private QNUser user;
    private boolean hasUser;
    private double weight;
    /**
     * Defaults to the time this object was created, and no setter changes it. Data filled only
     * through the setters is therefore dated at creation, not at measurement.
     */
    private Date measureTime = new Date();
    private int resistance50;
    private int resistance500;
    private int heartRate;
    private QNBleDevice device;

    QNScaleStoreData fromScaleData(BleScaleData data, QNBleDevice device) {
        this.weight = data.getWeight();
        this.measureTime = data.getMeasureTime();
        this.resistance50 = data.getResistance50();
        this.resistance500 = data.getResistance500();
        this.heartRate = data.getHeartRate();
        this.device = device;
        return this;
    }

    public QNScaleData generateScaleData() {
        // Without a user there is nothing to compute against, so the result is null rather than an
        // exception.
        if (user == null) {
            return null;
        }
        BleScaleData data = new BleScaleData();
        data.setWeight(weight);
        data.setMeasureTime(measureTime);
        data.setResistance50(resistance50);
        data.setResistance500(resistance500);
        // The raw and the "true" resistances both get the same stored values.
        data.setTrueResistance50(resistance50);
        data.setTrueResistance500(resistance500);
        data.setHeartRate(heartRate);
        ScaleMeasuredBean bean = new ScaleMeasuredBean();
        bean.setData(data);
        // toBleUser returns null when the gender is neither "male" nor "female", and the bean then
        // carries a null user into generate.
        bean.setUser(user.toBleUser(user));
        return new QNScaleData().convertData(device, bean.generate().getData(), user);
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    public void setHasUser(boolean hasUser) {
        this.hasUser = hasUser;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }
}
