/*
 * Turns one raw scale reading into a list of typed result items, an encrypted token and a few
 * plain fields, and can redo that reading once a threshold is applied. convertData copies the
 * reading, picks a device model and adds items in a fixed order: some always, some only when the
 * model enables them. It then stores the encrypted resistance JSON in hmac. setFatThreshold
 * decrypts such a token, keeps its two adjust values in fields and installs a ResistanceAdjuster
 * in a shared singleton. It regenerates the stored reading, calls convertData again and then
 * removes the adjuster. convertData must run first, because setFatThreshold reuses the reading,
 * user and device it saved.
 */
package com.qn.device.out;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.scale.resistance.ResistanceAdjuster;
import app.scale.support.BodyIndexCalculator;
import app.scale.support.DeviceModelRegistry;

import com.kitnew.ble.utils.EncryptUtils;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.config.ResistanceAdjust;
import com.dravanex.scale.config.ResistanceAdjustManager;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one measurement. It is filled by convertData, refreshed by setFatThreshold, and only a
 * subset of its fields is carried through a Parcel.
 */
public class QNScaleData implements Parcelable {

    private double height;
    private int heightMode;
    /**
     * Encrypted JSON of raw, true and previous adjust resistances. It is set as the last step of
     * convertData, so it stays null on a fresh object if building or encrypting the JSON throws.
     */
    private String hmac;

    private final String tag = "QNScaleData";
    private double weight;
    /**
     * These resistance fields hold the two numbers parsed from encryptResistance, not the raw
     * readings. They change only when its result splits into exactly two parts; otherwise they
     * keep their previous values, which are 0 on a fresh object.
     */
    private int resistance50;
    private int resistance500;
    /**
     * Cleared and refilled by every convertData call. getAllItem hands out this same list, so
     * callers see later refills.
     */
    private List<QNScaleItemData> items = new ArrayList();
    private QNUser qnUser;
    private Date measureTime;
    /**
     * measuredData and qnBleDevice are kept only so that setFatThreshold can rerun convertData on
     * the same reading. writeToParcel does not write them.
     */
    private BleScaleData measuredData;
    private QNBleDevice qnBleDevice;
    /**
     * These adjust fields are 0 until setFatThreshold reads them from a token. The next
     * convertData writes them into hmac under the last_* keys.
     */
    private int lastResistance50Adjust;
    private int lastResistance500Adjust;

    public static final Creator<QNScaleData> CREATOR = new Creator<QNScaleData>() {
        public QNScaleData createFromParcel(Parcel parcel) {
            return new QNScaleData(parcel);
        }

        public QNScaleData[] newArray(int size) {
            return new QNScaleData[size];
        }
    };




    public QNScaleData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A time of -1 maps back to a
     * null date. Items, the reading and the device are not restored, so an unparceled copy has an
     * empty item list.
     */
    protected QNScaleData(Parcel parcel) {
        this.qnUser = parcel.readParcelable(QNUser.class.getClassLoader());
        long time = parcel.readLong();
        this.measureTime = time == -1 ? null : new Date(time);
        this.hmac = parcel.readString();
        this.height = parcel.readDouble();
        this.heightMode = parcel.readInt();
        this.weight = parcel.readDouble();
        this.resistance50 = parcel.readInt();
        this.resistance500 = parcel.readInt();
    }

    /**
     * Mutates and returns this same object. It may be called again with the same arguments, as
     * setFatThreshold does, and each call rebuilds the item list from scratch.
     */
    public QNScaleData convertData(QNBleDevice qnBleDevice, BleScaleData bleScaleData, QNUser qnUser) {
        this.qnUser = qnUser;
        this.measureTime = bleScaleData.getMeasureTime();
        this.measuredData = bleScaleData;
        this.qnBleDevice = qnBleDevice;
        this.height = bleScaleData.getHeight();
        this.heightMode = bleScaleData.getHeightMode();
        this.weight = bleScaleData.getWeight();
        // The comma-separated result is split into two integers. For example, "512,480" gives
        // resistance50=512 and resistance500=480. A part that is not an integer makes
        // Integer.parseInt throw NumberFormatException out of this method.
        String[] parts = bleScaleData.encryptResistance(bleScaleData.getWeight(), bleScaleData.getResistance50(), bleScaleData.getResistance500()).split(",");
        if (parts.length == 2) {
            this.resistance50 = Integer.parseInt(parts[0]);
            this.resistance500 = Integer.parseInt(parts[1]);
        }
        // Without this clear, a second call would append a second copy of every item.
        this.items.clear();

        // Weight (type 1) and BMI (type 2) are added for every model and always come first in the
        // list.
        QNScaleItemData weightItem = new QNScaleItemData();
        weightItem.setName("weight");
        weightItem.setType(1);
        weightItem.setValue(bleScaleData.getWeight());
        weightItem.setValueType(0);
        this.items.add(weightItem);

        QNScaleItemData bmiItem = new QNScaleItemData();
        bmiItem.setName("BMI");
        bmiItem.setType(2);
        bmiItem.setValue(bleScaleData.getBmi());
        bmiItem.setValueType(0);
        this.items.add(bmiItem);

        // With no device, a default model decides which optional items appear and a log line is
        // written; otherwise the model is looked up by the device's mode id.
        FileData.ModelsBean model;
        if (qnBleDevice == null) {
            model = DeviceModelRegistry.createDefaultModel();
            QNLogUtils.log(this.tag, "\u6784\u5efa\u6d4b\u91cf\u6570\u636e\u65f6\uff0c\u5f53\u524d\u8bbe\u5907\u4e3anull");
        } else {
            model = DeviceModelRegistry.findModel(qnBleDevice.getModeId());
        }

        // For types 3 through 15 and 17, the number passed to isNeedShow equals the item type that
        // gets added. Visceral fat, BMR, body type, heart rate and metabolic age use valueType 1;
        // the other fixed items use 0.
        if (model.isNeedShow(3)) {
            QNScaleItemData bodyFatItem = new QNScaleItemData();
            bodyFatItem.setName("body fat rate");
            bodyFatItem.setType(3);
            bodyFatItem.setValue(bleScaleData.getBodyfat());
            bodyFatItem.setValueType(0);
            this.items.add(bodyFatItem);
        }

        if (model.isNeedShow(4)) {
            QNScaleItemData subFatItem = new QNScaleItemData();
            subFatItem.setName("subcutaneous fat");
            subFatItem.setType(4);
            subFatItem.setValue(bleScaleData.getSubfat());
            subFatItem.setValueType(0);
            this.items.add(subFatItem);
        }

        if (model.isNeedShow(5)) {
            QNScaleItemData visFatItem = new QNScaleItemData();
            visFatItem.setName("visceral fat");
            visFatItem.setType(5);
            visFatItem.setValue(bleScaleData.getVisfat());
            visFatItem.setValueType(1);
            this.items.add(visFatItem);
        }

        if (model.isNeedShow(6)) {
            QNScaleItemData waterItem = new QNScaleItemData();
            waterItem.setName("body water rate");
            waterItem.setType(6);
            waterItem.setValue(bleScaleData.getWater());
            waterItem.setValueType(0);
            this.items.add(waterItem);
        }

        if (model.isNeedShow(7)) {
            QNScaleItemData muscleItem = new QNScaleItemData();
            muscleItem.setName("muscle rate");
            muscleItem.setType(7);
            muscleItem.setValue(bleScaleData.getMuscle());
            muscleItem.setValueType(0);
            this.items.add(muscleItem);
        }

        if (model.isNeedShow(8)) {
            QNScaleItemData boneItem = new QNScaleItemData();
            boneItem.setName("bone mass");
            boneItem.setType(8);
            boneItem.setValue(bleScaleData.getBone());
            boneItem.setValueType(0);
            this.items.add(boneItem);
        }

        if (model.isNeedShow(9)) {
            QNScaleItemData bmrItem = new QNScaleItemData();
            bmrItem.setName("BMR");
            bmrItem.setType(9);
            bmrItem.setValue(bleScaleData.getBmr());
            bmrItem.setValueType(1);
            this.items.add(bmrItem);
        }

        if (model.isNeedShow(10)) {
            QNScaleItemData bodyShapeItem = new QNScaleItemData();
            bodyShapeItem.setName("body type");
            bodyShapeItem.setType(10);
            bodyShapeItem.setValue(bleScaleData.getBodyShape());
            bodyShapeItem.setValueType(1);
            this.items.add(bodyShapeItem);
        }

        if (model.isNeedShow(11)) {
            QNScaleItemData proteinItem = new QNScaleItemData();
            proteinItem.setName("protein");
            proteinItem.setType(11);
            proteinItem.setValue(bleScaleData.getProtein());
            proteinItem.setValueType(0);
            this.items.add(proteinItem);
        }

        if (model.isNeedShow(12)) {
            QNScaleItemData lbmItem = new QNScaleItemData();
            lbmItem.setName("lean body weight");
            lbmItem.setType(12);
            lbmItem.setValue(bleScaleData.getLbm());
            lbmItem.setValueType(0);
            this.items.add(lbmItem);
        }

        if (model.isNeedShow(13)) {
            QNScaleItemData muscleMassItem = new QNScaleItemData();
            muscleMassItem.setName("muscle mass");
            muscleMassItem.setType(13);
            muscleMassItem.setValue(bleScaleData.getMuscleMass());
            muscleMassItem.setValueType(0);
            this.items.add(muscleMassItem);
        }

        if (model.isNeedShow(14)) {
            QNScaleItemData bodyAgeItem = new QNScaleItemData();
            bodyAgeItem.setName("metabolic age");
            bodyAgeItem.setType(14);
            bodyAgeItem.setValue(bleScaleData.getBodyAge());
            bodyAgeItem.setValueType(1);
            this.items.add(bodyAgeItem);
        }

        if (model.isNeedShow(15)) {
            QNScaleItemData scoreItem = new QNScaleItemData();
            scoreItem.setName("health score");
            scoreItem.setType(15);
            scoreItem.setValue(bleScaleData.getScore());
            scoreItem.setValueType(0);
            this.items.add(scoreItem);
        }

        // Heart rate is added when the reading is non-negative or when the model enables type 16.
        // A negative reading is stored as 0.0. For example, a reading of -1 with the flag set
        // gives 0.0, and 72 with the flag clear still adds an item of 72.
        if (bleScaleData.getHeartRate() >= 0 || model.isNeedShow(16)) {
            QNScaleItemData heartRateItem = new QNScaleItemData();
            heartRateItem.setName("heart rate");
            heartRateItem.setType(16);
            double heartRate = 0.0d;
            if (bleScaleData.getHeartRate() >= 0) {
                heartRate = bleScaleData.getHeartRate();
            }
            heartRateItem.setValue(heartRate);
            heartRateItem.setValueType(1);
            this.items.add(heartRateItem);
        }

        if (model.isNeedShow(17)) {
            QNScaleItemData heartIndexItem = new QNScaleItemData();
            heartIndexItem.setName("heart index");
            heartIndexItem.setType(17);
            heartIndexItem.setValue(bleScaleData.getHeartIndex());
            heartIndexItem.setValueType(0);
            this.items.add(heartIndexItem);
        }

        if (model.isNeedShow(18)) {
            // Flag 18 gates three calculated items, added in the order 33, 34, 32.
            // BodyIndexCalculator builds each one from the user and the reading.
            this.items.add(BodyIndexCalculator.getScaleItemData(this.qnUser, bleScaleData, 33));
        }

        if (model.isNeedShow(18)) {
            this.items.add(BodyIndexCalculator.getScaleItemData(this.qnUser, bleScaleData, 34));
        }

        if (model.isNeedShow(18)) {
            this.items.add(BodyIndexCalculator.getScaleItemData(this.qnUser, bleScaleData, 32));
        }

        // The ten segment items, types 101 to 110 (muscle first, then fat), are added for every
        // model, even when flag 18 is off.
        QNScaleItemData muscleRHItem = new QNScaleItemData();
        muscleRHItem.setName("right upper limb muscle weight");
        muscleRHItem.setType(101);
        muscleRHItem.setValue(bleScaleData.getMuscleRH());
        muscleRHItem.setValueType(0);
        this.items.add(muscleRHItem);

        QNScaleItemData muscleLHItem = new QNScaleItemData();
        muscleLHItem.setName("left upper limb muscle weight");
        muscleLHItem.setType(102);
        muscleLHItem.setValue(bleScaleData.getMuscleLH());
        muscleLHItem.setValueType(0);
        this.items.add(muscleLHItem);

        QNScaleItemData muscleTItem = new QNScaleItemData();
        muscleTItem.setName("trunk muscle weight");
        muscleTItem.setType(103);
        muscleTItem.setValue(bleScaleData.getMuscleT());
        muscleTItem.setValueType(0);
        this.items.add(muscleTItem);

        QNScaleItemData muscleRFItem = new QNScaleItemData();
        muscleRFItem.setName("lower right muscle weight");
        muscleRFItem.setType(104);
        muscleRFItem.setValue(bleScaleData.getMuscleRF());
        muscleRFItem.setValueType(0);
        this.items.add(muscleRFItem);

        QNScaleItemData muscleLFItem = new QNScaleItemData();
        muscleLFItem.setName("lower left muscle weight");
        muscleLFItem.setType(105);
        muscleLFItem.setValue(bleScaleData.getMuscleLF());
        muscleLFItem.setValueType(0);
        this.items.add(muscleLFItem);
        QNScaleItemData fatRHItem = new QNScaleItemData();
        fatRHItem.setName("right upper limb fat");
        fatRHItem.setType(106);
        fatRHItem.setValue(bleScaleData.getFatRH());
        fatRHItem.setValueType(0);
        this.items.add(fatRHItem);

        QNScaleItemData fatLHItem = new QNScaleItemData();
        fatLHItem.setName("left upper limb fat");
        fatLHItem.setType(107);
        fatLHItem.setValue(bleScaleData.getFatLH());
        fatLHItem.setValueType(0);
        this.items.add(fatLHItem);

        QNScaleItemData fatTItem = new QNScaleItemData();
        fatTItem.setName("trunk fat");
        fatTItem.setType(108);
        fatTItem.setValue(bleScaleData.getFatT());
        fatTItem.setValueType(0);
        this.items.add(fatTItem);

        QNScaleItemData fatRFItem = new QNScaleItemData();
        fatRFItem.setName("right leg fat");
        fatRFItem.setType(109);
        fatRFItem.setValue(bleScaleData.getFatRF());
        fatRFItem.setValueType(0);
        this.items.add(fatRFItem);

        QNScaleItemData fatLFItem = new QNScaleItemData();
        fatLFItem.setName("left leg fat");
        fatLFItem.setType(110);
        fatLFItem.setValue(bleScaleData.getFatLF());
        fatLFItem.setValueType(0);
        this.items.add(fatLFItem);


        // The ten segment impedance items, types 111 to 120 (the 20 set first, then the 100 set),
        // appear only when the model enables flag 18.
        if (model.isNeedShow(18)) {
            QNScaleItemData resistanceRH20Item = new QNScaleItemData();
            resistanceRH20Item.setName("right arm impedance 20");
            resistanceRH20Item.setType(111);
            resistanceRH20Item.setValue(bleScaleData.getResistanceRH20());
            resistanceRH20Item.setValueType(0);
            this.items.add(resistanceRH20Item);
        }

        if (model.isNeedShow(18)) {
            QNScaleItemData resistanceLH20Item = new QNScaleItemData();
            resistanceLH20Item.setName("left arm impedance 20");
            resistanceLH20Item.setType(112);
            resistanceLH20Item.setValue(bleScaleData.getResistanceLH20());
            resistanceLH20Item.setValueType(0);
            this.items.add(resistanceLH20Item);
        }

        if (model.isNeedShow(18)) {
            QNScaleItemData resistanceT20Item = new QNScaleItemData();
            resistanceT20Item.setName("trunk impedance 20");
            resistanceT20Item.setType(113);
            resistanceT20Item.setValue(bleScaleData.getResistanceT20());
            resistanceT20Item.setValueType(0);
            this.items.add(resistanceT20Item);
        }

        if (model.isNeedShow(18)) {
            QNScaleItemData resistanceRF20Item = new QNScaleItemData();
            resistanceRF20Item.setName("right leg impedance 20");
            resistanceRF20Item.setType(114);
            resistanceRF20Item.setValue(bleScaleData.getResistanceRF20());
            resistanceRF20Item.setValueType(0);
            this.items.add(resistanceRF20Item);
        }

        if (model.isNeedShow(18)) {
            QNScaleItemData resistanceLF20Item = new QNScaleItemData();
            resistanceLF20Item.setName("left leg impedance 20");
            resistanceLF20Item.setType(115);
            resistanceLF20Item.setValue(bleScaleData.getResistanceLF20());
            resistanceLF20Item.setValueType(0);
            this.items.add(resistanceLF20Item);
        }

        if (model.isNeedShow(18)) {
            QNScaleItemData resistanceRH100Item = new QNScaleItemData();
            resistanceRH100Item.setName("right arm impedance 100");
            resistanceRH100Item.setType(116);
            resistanceRH100Item.setValue(bleScaleData.getResistanceRH100());
            resistanceRH100Item.setValueType(0);
            this.items.add(resistanceRH100Item);
        }

        if (model.isNeedShow(18)) {
            QNScaleItemData resistanceLH100Item = new QNScaleItemData();
            resistanceLH100Item.setName("left arm impedance 100");
            resistanceLH100Item.setType(117);
            resistanceLH100Item.setValue(bleScaleData.getResistanceLH100());
            resistanceLH100Item.setValueType(0);
            this.items.add(resistanceLH100Item);
        }

        if (model.isNeedShow(18)) {
            QNScaleItemData resistanceT100Item = new QNScaleItemData();
            resistanceT100Item.setName("trunk impedance 100");
            resistanceT100Item.setType(118);
            resistanceT100Item.setValue(bleScaleData.getResistanceT100());
            resistanceT100Item.setValueType(0);
            this.items.add(resistanceT100Item);
        }

        if (model.isNeedShow(18)) {
            QNScaleItemData resistanceRF100Item = new QNScaleItemData();
            resistanceRF100Item.setName("right leg impedance 100");
            resistanceRF100Item.setType(119);
            resistanceRF100Item.setValue(bleScaleData.getResistanceRF100());
            resistanceRF100Item.setValueType(0);
            this.items.add(resistanceRF100Item);
        }

        if (model.isNeedShow(18)) {
            QNScaleItemData resistanceLF100Item = new QNScaleItemData();
            resistanceLF100Item.setName("left leg impedance 100");
            resistanceLF100Item.setType(120);
            resistanceLF100Item.setValue(bleScaleData.getResistanceLF100());
            resistanceLF100Item.setValueType(0);
            this.items.add(resistanceLF100Item);
        }

        // This block adds eleven calculated items, types 21 through 31 in ascending order, all
        // computed from the user and the reading.
        if (model.isAddedShow()) {
            this.items.add(BodyIndexCalculator.getScaleItemData(this.qnUser, bleScaleData, 21));
            this.items.add(BodyIndexCalculator.getScaleItemData(this.qnUser, bleScaleData, 22));
            this.items.add(BodyIndexCalculator.getScaleItemData(this.qnUser, bleScaleData, 23));
            this.items.add(BodyIndexCalculator.getScaleItemData(this.qnUser, bleScaleData, 24));
            this.items.add(BodyIndexCalculator.getScaleItemData(this.qnUser, bleScaleData, 25));
            this.items.add(BodyIndexCalculator.getScaleItemData(this.qnUser, bleScaleData, 26));
            this.items.add(BodyIndexCalculator.getScaleItemData(this.qnUser, bleScaleData, 27));
            this.items.add(BodyIndexCalculator.getScaleItemData(this.qnUser, bleScaleData, 28));
            this.items.add(BodyIndexCalculator.getScaleItemData(this.qnUser, bleScaleData, 29));
            this.items.add(BodyIndexCalculator.getScaleItemData(this.qnUser, bleScaleData, 30));
            this.items.add(BodyIndexCalculator.getScaleItemData(this.qnUser, bleScaleData, 31));
        }

        // The *_adjust keys take getResistance50/500 and the plain keys take the true resistances.
        // setFatThreshold later reads the two *_adjust keys back from the decrypted string. The
        // last_* values come from the most recent setFatThreshold call, or 0.
        JSONObject json = new JSONObject();
        try {
            json.put("resistance_50_adjust", bleScaleData.getResistance50());
            json.put("resistance_500_adjust", bleScaleData.getResistance500());
            json.put("resistance_50", bleScaleData.getTrueResistance50());
            json.put("resistance_500", bleScaleData.getTrueResistance500());
            json.put("last_resistance_50_adjust", this.lastResistance50Adjust);
            json.put("last_resistance_500_adjust", this.lastResistance500Adjust);
            this.hmac = EncryptUtils.encrypt(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return this;
        }
        // Logs the parsed resistance fields, not the raw readings.
        QNLogUtils.logAndWrite(this.tag, "resistance50=" + this.resistance50 + ",resistance500=" + this.resistance500);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live list, not a copy. Changes made by a caller affect this object until the
     * next convertData call.
     */
    public List<QNScaleItemData> getAllItem() {
        return this.items;
    }

    public double getHeight() {
        return this.height;
    }

    public int getHeightMode() {
        return this.heightMode;
    }

    public String getHmac() {
        return this.hmac;
    }

    /**
     * Returns the first item with the given type in list order, or null when none matches.
     */
    public QNScaleItemData getItem(int type) {
        QNScaleItemData found = null;
        for (QNScaleItemData item : this.items) {
            if (item.getType() == type) {
                found = item;
                break;
            }
        }
        return found;
    }

    /**
     * A missing type yields 0.0, the same as an item whose value is 0. Use getItem when the
     * difference matters.
     */
    public Double getItemValue(int type) {
        double value = 0.0d;
        for (QNScaleItemData item : this.items) {
            if (item.getType() == type) {
                value = item.getValue();
                break;
            }
        }
        return value;
    }

    public Date getMeasureTime() {
        return this.measureTime;
    }

    public QNUser getQnUser() {
        return this.qnUser;
    }

    public int getResistance50() {
        return this.resistance50;
    }

    public int getResistance500() {
        return this.resistance500;
    }

    public double getWeight() {
        return this.weight;
    }

    /**
     * Expects a token produced by convertData, and expects convertData to have run on this object;
     * a null stored user throws NullPointerException at toScaleUser. The callback must be
     * non-null. It gets an error code for an empty token, malformed JSON or a zero 50 adjust, and
     * OK after recalculation. Other exceptions propagate without a callback.
     */
    public void setFatThreshold(String encryptedHmac, Double fatThreshold, QNResultCallback callback) {
        if (TextUtils.isEmpty(encryptedHmac)) {
            QNLogUtils.logAndWrite(this.tag, "setFatThreshold,hmac 传入为空");
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
        } else {
            try {
                // A token whose decrypted text is not JSON, or that lacks either *_adjust key as
                // an int, ends in the JSONException branch with ERROR_ILLEGAL_ARGUMENT. No
                // adjuster is installed on that path.
                JSONObject json = new JSONObject(EncryptUtils.decrypt(encryptedHmac));
                this.lastResistance50Adjust = json.getInt("resistance_50_adjust");
                this.lastResistance500Adjust = json.getInt("resistance_500_adjust");
                // Only the 50 value is checked for zero. A zero there returns before any shared
                // state changes, but the two fields keep the values just read.
                if (this.lastResistance50Adjust == 0) {
                    QNLogUtils.logAndWrite(this.tag, "hmac 上一次传入值为0");
                    callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                    return;
                }
                // The adjuster goes into a process-wide singleton. It is installed before generate
                // and convertData so both run with it in place; the finally block removes it.
                ResistanceAdjustManager.getInstance().setResistanceAdapter(new ResistanceAdjuster(this.lastResistance50Adjust, this.lastResistance500Adjust, fatThreshold));
                try {
                    // The bean wraps the same stored reading object, and generate runs on it
                    // before convertData rebuilds the items and hmac from that reading. The new
                    // hmac carries the adjust values read above under its last_* keys.
                    ScaleMeasuredBean scaleMeasuredBean = new ScaleMeasuredBean();
                    scaleMeasuredBean.setData(this.measuredData);
                    scaleMeasuredBean.setUser(this.qnUser.toScaleUser(this.qnUser));
                    scaleMeasuredBean.generate();
                    convertData(this.qnBleDevice, this.measuredData, this.qnUser);
                } finally {
                    // Remove the temporary adjuster once the data has been recalculated, or the
                    // recalculation has thrown
                    ResistanceAdjust adjustAdapter = ResistanceAdjustManager.getInstance().getAdjustAdapter();
                    // The adapter is cleared only if it is still a ResistanceAdjuster. An adapter of
                    // another type set in the meantime is left alone.
                    if (adjustAdapter != null && (adjustAdapter instanceof ResistanceAdjuster)) {
                        ResistanceAdjustManager.getInstance().setResistanceAdapter(null);
                    }
                }
                // OK is reported only after the finally block has removed the adjuster. An
                // exception thrown during recalculation skips this callback.
                callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
                return;
            } catch (JSONException e) {
                // Reached when parsing the decrypted text or reading the integer keys fails. The
                // caller is told the argument was illegal.
                QNLogUtils.logAndWrite("QNScaleData", "hmac 传入的加密字符串有错误");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());

            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the Parcel constructor. A null date is written as -1, and the
        // items, reading, device and adjust fields are not written.
        parcel.writeParcelable(this.qnUser, flags);
        parcel.writeLong(this.measureTime != null ? this.measureTime.getTime() : -1);
        parcel.writeString(this.hmac);
        parcel.writeDouble(this.height);
        parcel.writeInt(this.heightMode);
        parcel.writeDouble(this.weight);
        parcel.writeInt(this.resistance50);
        parcel.writeInt(this.resistance500);
    }
}
