/*
 * Describes the scale to connect to and travels to the measuring service as a Parcelable. Callers
 * fill it through setters after the no-argument constructor, and the parcel constructor rebuilds a
 * copy from what writeToParcel wrote.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 要连接的秤：mac、型号、类别与算法，随 intent 交给测量服务。
 */
public class BleScale implements Parcelable {
    private String mac;
    private String modelId;
    private int scaleCategory;
    private int algorithm;
    private boolean resistanceDisrupt;
    private boolean supportBow;
    private String longitude;
    private String latitude;
    private boolean readSN;
    private boolean delayScreenOff;
    private boolean supportWSPEight;
    /**
     * Sent with writeSerializable, so WSPWiFIInfo must be Serializable; the cast on read depends
     * on that.
     */
    private WSPWiFIInfo wspWiFIInfo;

    /**
     * Used by callers that fill the fields through setters; only mac and scaleCategory have
     * getters.
     */
    public BleScale() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: mac, modelId, category,
     * algorithm, two flags, the two coordinate strings, three more flags, then the WiFi info. A
     * new field must be added at the same position in both methods.
     */
    protected BleScale(Parcel in) {
        mac = in.readString();
        modelId = in.readString();
        scaleCategory = in.readInt();
        algorithm = in.readInt();
        // Booleans travel as single bytes: true is written as 1, and any non-zero byte reads back
        // as true. For example, supportBow true goes out as 1 and comes back true.
        resistanceDisrupt = in.readByte() != 0;
        supportBow = in.readByte() != 0;
        longitude = in.readString();
        latitude = in.readString();
        readSN = in.readByte() != 0;
        delayScreenOff = in.readByte() != 0;
        supportWSPEight = in.readByte() != 0;
        wspWiFIInfo = (WSPWiFIInfo) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are carried through, since writeString and readString both accept null.
        dest.writeString(mac);
        dest.writeString(modelId);
        dest.writeInt(scaleCategory);
        dest.writeInt(algorithm);
        dest.writeByte((byte) (resistanceDisrupt ? 1 : 0));
        dest.writeByte((byte) (supportBow ? 1 : 0));
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeByte((byte) (readSN ? 1 : 0));
        dest.writeByte((byte) (delayScreenOff ? 1 : 0));
        dest.writeByte((byte) (supportWSPEight ? 1 : 0));
        // A null WiFi info is written as null and reads back as null.
        dest.writeSerializable(wspWiFIInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BleScale> CREATOR = new Creator<BleScale>() {
        @Override
        public BleScale createFromParcel(Parcel in) {
            return new BleScale(in);
        }

        @Override
        public BleScale[] newArray(int size) {
            return new BleScale[size];
        }
    };

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getScaleCategory() {
        return scaleCategory;
    }

    public void setScaleCategory(int scaleCategory) {
        this.scaleCategory = scaleCategory;
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public void setResistanceDisrupt(boolean resistanceDisrupt) {
        this.resistanceDisrupt = resistanceDisrupt;
    }

    public void setSupportBow(boolean supportBow) {
        this.supportBow = supportBow;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setReadSN(boolean readSN) {
        this.readSN = readSN;
    }

    public void setDelayScreenOff(boolean delayScreenOff) {
        this.delayScreenOff = delayScreenOff;
    }

    public void setSupportWSPEight(boolean supportWSPEight) {
        this.supportWSPEight = supportWSPEight;
    }

    public void setWspWiFIInfo(WSPWiFIInfo wspWiFIInfo) {
        this.wspWiFIInfo = wspWiFIInfo;
    }
}
