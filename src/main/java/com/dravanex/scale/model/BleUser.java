/*
 * Holds the settings a scale needs about the person being measured and packs them into a Parcel.
 * writeToParcel and the Parcel constructor handle the same nine fields in the same order, so a
 * field added to one must be added to the other at the same position, or every later field is read
 * wrongly.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 秤侧用户：由 QNUser.toBleUser 生成，随 intent 交给测量服务。
 */
public class BleUser implements Parcelable {
    /**
     * Centimetres: ScaleMeasuredBean.generate divides this by 100 for BMI and skips BMI when it is
     * 0 or less.
     */
    private int height;
    // 1 男 0 女
    private int gender;
    private Date birthday;
    private int athleteType;
    private int algorithm;
    private int userIndex;
    private int userKey;
    private boolean visitorMode;
    private boolean needSyncUserInfo;

    public BleUser() {
    }

    protected BleUser(Parcel in) {
        height = in.readInt();
        gender = in.readInt();
        long time = in.readLong();
        birthday = time == -1 ? null : new Date(time);
        athleteType = in.readInt();
        algorithm = in.readInt();
        userIndex = in.readInt();
        userKey = in.readInt();
        // Each boolean is one byte: writeToParcel writes 1 or 0, and any nonzero byte reads back
        // as true.
        visitorMode = in.readByte() != 0;
        needSyncUserInfo = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(height);
        dest.writeInt(gender);
        // Writes epoch milliseconds, or -1 when there is no birthday; the Parcel constructor turns
        // -1 back into null.
        dest.writeLong(birthday == null ? -1 : birthday.getTime());
        dest.writeInt(athleteType);
        dest.writeInt(algorithm);
        dest.writeInt(userIndex);
        dest.writeInt(userKey);
        dest.writeByte((byte) (visitorMode ? 1 : 0));
        dest.writeByte((byte) (needSyncUserInfo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcel code finds this static field by name to rebuild a BleUser, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<BleUser> CREATOR = new Creator<BleUser>() {
        @Override
        public BleUser createFromParcel(Parcel in) {
            return new BleUser(in);
        }

        @Override
        public BleUser[] newArray(int size) {
            return new BleUser[size];
        }
    };

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public void setAthleteType(int athleteType) {
        this.athleteType = athleteType;
    }

    public int getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public int getUserKey() {
        return userKey;
    }

    public void setUserKey(int userKey) {
        this.userKey = userKey;
    }

    public boolean isVisitorMode() {
        return visitorMode;
    }

    public void setVisitorMode(boolean visitorMode) {
        this.visitorMode = visitorMode;
    }

    /**
     * There is no getter for this value, but writeToParcel still carries it through the Parcel.
     */
    public void setNeedSyncUserInfo(boolean needSyncUserInfo) {
        this.needSyncUserInfo = needSyncUserInfo;
    }
}
