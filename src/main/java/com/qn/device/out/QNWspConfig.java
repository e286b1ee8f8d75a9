/*
 * Bundles WiFi credentials, user data, server URLs, a key string, coordinates and several boolean
 * switches used to configure a WiFi-capable scale. It is a plain holder: setters store values as
 * given with no validation, and nothing here calls QNWiFiConfig's SSID or password checks.
 * Parcelable support writes and reads every field in one fixed order so the whole object can be
 * rebuilt from a Parcel. Callers fill it with setters, then hand it on whole; this class performs
 * no network or device work itself.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class QNWspConfig implements Parcelable {
    /**
     * WiFi配置对象
     */
    private QNWiFiConfig wifiConfig;
    /**
     * WiFi删除用户
     */
    private List<Integer> deleteUsers = new ArrayList<>();
    /**
     * WIFI测量用户
     */
    private QNUser curUser;
    /**
     * WIFI测量用户是否注册接口
     */
    private boolean isRegist;
    /**
     * wifi 基本配置修改
     */
    private boolean isChange;
    /**
     * 数据上报接口
     */
    private String dataUrl;
    /**
     * OTA升级接口
     */
    private String otaUrl;
    /**
     * 当前秤使用的密钥串
     */
    private String encryption;
    /**
     * 设置是否游客模式
     */
    private boolean isVisitor;
    /**
     * 设置经度
     */
    private String longitude;
    /**
     * 设置纬度
     */
    private String latitude;
    /**
     * 是否读取秤的SN
     */
    private boolean isReadSN;
    /**
     * 是否设置WiFi的延时灭屏
     */
    private boolean isDelayScreenOff;

    /**
     * 获取{@link #wifiConfig}
     *
     * @return wifiConfig
     */
    public QNWiFiConfig getWifiConfig() {
        return wifiConfig;
    }

    /**
     * 设置{@link #wifiConfig}
     */
    public void setWifiConfig(QNWiFiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    /**
     * 获取{@link #deleteUsers}
     *
     * @return deleteUsers
     */
    public List<Integer> getDeleteUsers() {
        return deleteUsers;
    }

    /**
     * 设置{@link #deleteUsers}
     */
    public void setDeleteUsers(List<Integer> deleteUsers) {
        this.deleteUsers = deleteUsers;
    }

    /**
     * 获取{@link #curUser}
     *
     * @return curUser
     */
    public QNUser getCurUser() {
        return curUser;
    }

    /**
     * 设置{@link #curUser}
     */
    public void setCurUser(QNUser curUser) {
        this.curUser = curUser;
    }

    /**
     * 获取{@link #isRegist}
     *
     * @return isRegist
     */
    public boolean isRegist() {
        return isRegist;
    }

    /**
     * 设置{@link #isRegist}
     */
    public void setRegist(boolean regist) {
        isRegist = regist;
    }

    /**
     * 获取{@link #isChange}
     *
     * @return isChange
     */
    public boolean isChange() {
        return isChange;
    }

    /**
     * 设置{@link #isChange}
     */
    public void setChange(boolean change) {
        isChange = change;
    }

    /**
     * 获取{@link #dataUrl}
     *
     * @return dataUrl
     */
    public String getDataUrl() {
        return dataUrl;
    }

    /**
     * 设置{@link #dataUrl}
     */
    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    /**
     * 获取{@link #otaUrl}
     *
     * @return otaUrl
     */
    public String getOtaUrl() {
        return otaUrl;
    }

    /**
     * 设置{@link #otaUrl}
     */
    public void setOtaUrl(String otaUrl) {
        this.otaUrl = otaUrl;
    }

    /**
     * 获取{@link #encryption}
     *
     * @return encryption
     */
    public String getEncryption() {
        return encryption;
    }

    /**
     * 设置{@link #encryption}
     */
    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    /**
     * 获取{@link #isVisitor}
     *
     * @return isVisitor
     */
    public boolean isVisitor() {
        return isVisitor;
    }

    /**
     * 设置{@link #isVisitor}
     */
    public void setVisitor(boolean visitor) {
        isVisitor = visitor;
    }

    /**
     * 获取{@link #longitude}
     *
     * @return longitude
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * 设置{@link #longitude}
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * 获取{@link #latitude}
     *
     * @return latitude
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * 设置{@link #latitude}
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * 获取{@link #isReadSN}
     *
     * @return isReadSN
     */
    public boolean isReadSN() {
        return isReadSN;
    }

    /**
     * 设置{@link #isReadSN}
     */
    public void setReadSN(boolean readSN) {
        isReadSN = readSN;
    }

    /**
     * 获取{@link #isDelayScreenOff}
     *
     * @return isDelayScreenOff
     */
    public boolean isDelayScreenOff() {
        return isDelayScreenOff;
    }

    /**
     * 设置{@link #isDelayScreenOff}
     */
    public void setDelayScreenOff(boolean delayScreenOff) {
        isDelayScreenOff = delayScreenOff;
    }

    @Override
    public String toString() {
        // Every field is appended. wifiConfig goes in through its own toString, and since
        // QNWiFiConfig does not override it, only a default object description appears there.
        return "QNWspConfig{" +
                "wifiConfig=" + wifiConfig +
                ", deleteUsers=" + deleteUsers +
                ", curUser=" + curUser +
                ", isRegist=" + isRegist +
                ", isChange=" + isChange +
                ", dataUrl='" + dataUrl + '\'' +
                ", otaUrl='" + otaUrl + '\'' +
                ", encryption='" + encryption + '\'' +
                ", isVisitor=" + isVisitor +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", isReadSN=" + isReadSN +
                ", isDelayScreenOff=" + isDelayScreenOff +
                '}';
    }

    public QNWspConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. Parcel carries no field names, so the Parcel constructor
        // must read exactly this sequence, and adding a field means inserting it at the same
        // position in both places.
        dest.writeParcelable(this.wifiConfig, flags);
        // writeList writes each Integer with a type tag, which readList below uses to rebuild the
        // values.
        dest.writeList(this.deleteUsers);
        dest.writeParcelable(this.curUser, flags);
        // Booleans travel as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.isRegist ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChange ? (byte) 1 : (byte) 0);
        dest.writeString(this.dataUrl);
        dest.writeString(this.otaUrl);
        dest.writeString(this.encryption);
        dest.writeByte(this.isVisitor ? (byte) 1 : (byte) 0);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeByte(this.isReadSN ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDelayScreenOff ? (byte) 1 : (byte) 0);
    }

    protected QNWspConfig(Parcel in) {
        // Each nested Parcelable is read with its own class's loader so the correct type can be
        // instantiated.
        this.wifiConfig = in.readParcelable(QNWiFiConfig.class.getClassLoader());
        // A fresh list is needed because readList fills an existing list rather than returning
        // one.
        this.deleteUsers = new ArrayList<>();
        in.readList(this.deleteUsers, Integer.class.getClassLoader());
        this.curUser = in.readParcelable(QNUser.class.getClassLoader());
        // Any nonzero byte reads as true, so the 1 written for true round-trips correctly.
        this.isRegist = in.readByte() != 0;
        this.isChange = in.readByte() != 0;
        this.dataUrl = in.readString();
        this.otaUrl = in.readString();
        this.encryption = in.readString();
        this.isVisitor = in.readByte() != 0;
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.isReadSN = in.readByte() != 0;
        this.isDelayScreenOff = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract; Parcel code uses it to rebuild single objects and
     * arrays of this type.
     */
    public static final Parcelable.Creator<QNWspConfig> CREATOR = new Parcelable.Creator<QNWspConfig>() {
        @Override
        public QNWspConfig createFromParcel(Parcel source) {
            return new QNWspConfig(source);
        }

        @Override
        public QNWspConfig[] newArray(int size) {
            return new QNWspConfig[size];
        }
    };
}
