/*
 * Pairs one scale reading with the user it was taken for and makes the pair Parcelable. It fills
 * in derived values through generate, which edits the held data in place and returns the same
 * object so calls can be chained.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravanex.scale.config.ResistanceAdjust;
import com.dravanex.scale.config.ResistanceAdjustManager;

/**
 * 一次测量：秤数据与测量它的用户；以本地广播（EXTRA_MEASURED_DATA、EXTRA_STORE_DATAS）传给接收器。
 */
public class ScaleMeasuredBean implements Parcelable {
    private BleScaleData data;
    private BleUser user;
    // 1 表示存储数据带有秤上的用户序号
    private int scaleProtocolType;

    public ScaleMeasuredBean() {
    }

    protected ScaleMeasuredBean(Parcel in) {
        // data goes through Java serialization inside the Parcel, so BleScaleData must stay
        // Serializable; the read order matches writeToParcel.
        data = (BleScaleData) in.readSerializable();
        user = in.readParcelable(BleUser.class.getClassLoader());
        scaleProtocolType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(data);
        dest.writeParcelable(user, flags);
        dest.writeInt(scaleProtocolType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScaleMeasuredBean> CREATOR = new Creator<ScaleMeasuredBean>() {
        @Override
        public ScaleMeasuredBean createFromParcel(Parcel in) {
            return new ScaleMeasuredBean(in);
        }

        @Override
        public ScaleMeasuredBean[] newArray(int size) {
            return new ScaleMeasuredBean[size];
        }
    };

    /**
     * 计算指标：先交给已设置的阻抗调整（ResistanceAdjustManager），再按用户身高算 BMI。
     * 由阻抗算体脂等成分的算法不在给出的代码里，那些指标保持解码器给出的值。
     */
    public ScaleMeasuredBean generate() {
        // Without data nothing is adjusted or computed and the bean comes back unchanged.
        if (data == null) {
            return this;
        }
        ResistanceAdjust adjust = ResistanceAdjustManager.getInstance().getAdjustAdapter();
        if (adjust != null) {
            adjust.adjustResistance(this);
        }
        if (user != null && user.getHeight() > 0) {
            double meter = user.getHeight() / 100.0;
            // Rounded to one decimal: height 170 gives 1.7 m, weight 65 gives 65 / 2.89 = 22.49,
            // times 10 rounds to 225, so bmi is 22.5.
            data.bmi = Math.round(data.weight / (meter * meter) * 10) / 10.0;
        }
        return this;
    }

    public BleScaleData getData() {
        return data;
    }

    public void setData(BleScaleData data) {
        this.data = data;
    }

    public BleUser getUser() {
        return user;
    }

    public void setUser(BleUser user) {
        this.user = user;
    }

    /**
     * There is no setter, so this stays 0 unless the bean was read from a Parcel.
     */
    public int getScaleProtocolType() {
        return scaleProtocolType;
    }
}
