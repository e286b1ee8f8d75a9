/*
 * Holds one user's profile and scale slot (index and secret) and converts it three ways. Through a
 * Parcel, writeToParcel and the Parcel constructor must handle fields in the same order. Into a
 * BleUser, toBleUser copies fields across. Back from a BleUser, applyBleUser or fromBleUser copy
 * values into this object. create sets every field at once and returns this, so it can be chained
 * after new QNUser().
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.scale.model.BleUser;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import java.util.Date;

/**
 * 测量用户，由 QNBleApi.buildUser 核对参数后建立；toBleUser 给出秤侧的 BleUser。
 */
public class QNUser implements Parcelable {
    private String userId;
    private int height;
    private String gender;
    private Date birthday;
    private int athleteType;
    /**
     * Both default to their NONE constants, so a user never passed through create can still be
     * written to a Parcel, whose writer calls ordinal() on these fields.
     */
    private UserShape userShape = UserShape.SHAPE_NONE;
    private UserGoal userGoal = UserGoal.GOAL_NONE;
    private double clothesWeight;
    private int index;
    private int secret;
    /**
     * Not written to the Parcel, so a copy made through CREATOR has this field null.
     */
    private QNIndicateConfig indicateConfig;

    public QNUser() {
    }

    protected QNUser(Parcel in) {
        userId = in.readString();
        height = in.readInt();
        gender = in.readString();
        long time = in.readLong();
        // -1 marks a null birthday, matching writeToParcel; a real time of -1 ms would also come
        // back as null.
        birthday = time == -1 ? null : new Date(time);
        athleteType = in.readInt();
        // Ordinals index values(); each enum has one constant, so any stored number other than 0
        // throws ArrayIndexOutOfBoundsException.
        userShape = UserShape.values()[in.readInt()];
        userGoal = UserGoal.values()[in.readInt()];
        clothesWeight = in.readDouble();
        index = in.readInt();
        secret = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field: id, height, gender, birthday,
        // athlete type, shape, goal, clothes weight, index, secret.
        dest.writeString(userId);
        dest.writeInt(height);
        dest.writeString(gender);
        dest.writeLong(birthday == null ? -1 : birthday.getTime());
        dest.writeInt(athleteType);
        // Stores the ordinal, so adding or reordering enum constants changes what an earlier
        // Parcel decodes to.
        dest.writeInt(userShape.ordinal());
        dest.writeInt(userGoal.ordinal());
        dest.writeDouble(clothesWeight);
        dest.writeInt(index);
        dest.writeInt(secret);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QNUser> CREATOR = new Creator<QNUser>() {
        @Override
        public QNUser createFromParcel(Parcel in) {
            return new QNUser(in);
        }

        @Override
        public QNUser[] newArray(int size) {
            return new QNUser[size];
        }
    };

    /**
     * No checks here; shape and goal must be non-null, because writeToParcel calls ordinal() on
     * them.
     */
    QNUser create(String userId, int height, String gender, Date birthday, int athleteType, UserShape shape, UserGoal goal,
                  double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthday = birthday;
        this.athleteType = athleteType;
        this.userShape = shape;
        this.userGoal = goal;
        this.clothesWeight = clothesWeight;
        this.index = index;
        this.secret = secret;
        this.indicateConfig = indicateConfig;
        return this;
    }

    /**
     * 秤侧用户；性别不是 "male" 或 "female" 时为 null。
     */
    BleUser toBleUser(QNUser user) {
        // Both the check and every copied field use the argument, not this object, so the two are
        // interchangeable only when the argument is this.
        if (!"male".equals(user.gender) && !"female".equals(user.gender)) {
            return null;
        }
        BleUser bleUser = new BleUser();
        bleUser.setHeight(user.height);
        // "male" becomes 1 and "female" 0; user id, shape, goal and clothes weight are not carried
        // over.
        bleUser.setGender("male".equals(user.gender) ? 1 : 0);
        bleUser.setBirthday(user.birthday);
        bleUser.setAthleteType(user.athleteType);
        bleUser.setUserIndex(user.index);
        bleUser.setUserKey(user.secret);
        return bleUser;
    }

    BleUser toScaleUser(QNUser user) {
        // Same result as toBleUser for the same argument.
        return toBleUser(user);
    }

    /**
     * 取回秤侧用户的身高、性别、生日、模式与秤上的序号、密钥。
     */
    void applyBleUser(BleUser bleUser) {
        this.height = bleUser.getHeight();
        // Any gender value other than 1 becomes "female"; the codes toBleUser sends, 1 and 0,
        // round-trip unchanged.
        this.gender = bleUser.getGender() == 1 ? "male" : "female";
        this.birthday = bleUser.getBirthday();
        this.athleteType = bleUser.getAthleteType();
        this.index = bleUser.getUserIndex();
        this.secret = bleUser.getUserKey();
    }

    QNUser fromBleUser(BleUser bleUser) {
        // Overwrites only the six fields applyBleUser sets and returns this, so user id, shape,
        // goal and clothes weight keep their earlier values.
        applyBleUser(bleUser);
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public int getHeight() {
        return height;
    }

    public String getGender() {
        return gender;
    }

    public UserShape getUserShape() {
        return userShape;
    }

    public UserGoal getUserGoal() {
        return userGoal;
    }

    public int getIndex() {
        return index;
    }

    public int getSecret() {
        return secret;
    }

    @Override
    public String toString() {
        // Leaves out secret, shape, goal and clothes weight.
        return "QNUser{userId='" + userId + "', height=" + height + ", gender='" + gender + "', birthday=" + birthday
                + ", athleteType=" + athleteType + ", index=" + index + '}';
    }
}
