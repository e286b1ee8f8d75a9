/*
 * Holds a WiFi SSID and password with chainable setters and simple length checks. Parcelable
 * support lets the pair be written to and rebuilt from a Parcel.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class QNWiFiConfig implements Parcelable {
    private String ssid;
    private String pwd;

    public QNWiFiConfig() {
    }

    public QNWiFiConfig(String ssid, String pwd) {
        this.ssid = ssid;
        this.pwd = pwd;
    }

    public String getSsid() {
        return ssid;
    }

    public QNWiFiConfig setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public String getPwd() {
        return pwd;
    }

    public QNWiFiConfig setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    /**
     * A null or empty SSID fails. Otherwise only up to 31 characters pass, so a 32-character SSID
     * is rejected.
     */
    public boolean checkSSIDVail() {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }

        return ssid.length() < 32;
    }

    /**
     * A null or empty password passes. Any other must have 8 to 64 characters inclusive, so 7
     * characters fail and 64 pass.
     */
    public boolean checkPWDVail() {
        if (!TextUtils.isEmpty(pwd)) {
            return pwd.length() >= 8 && pwd.length() <= 64;
        } else {
            return true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ssid);
        dest.writeString(this.pwd);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other swaps SSID and password.
     */
    protected QNWiFiConfig(Parcel in) {
        this.ssid = in.readString();
        this.pwd = in.readString();
    }

    public static final Parcelable.Creator<QNWiFiConfig> CREATOR = new Parcelable.Creator<QNWiFiConfig>() {
        @Override
        public QNWiFiConfig createFromParcel(Parcel source) {
            return new QNWiFiConfig(source);
        }

        @Override
        public QNWiFiConfig[] newArray(int size) {
            return new QNWiFiConfig[size];
        }
    };
}
