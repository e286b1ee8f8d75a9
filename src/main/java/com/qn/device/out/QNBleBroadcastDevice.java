/*
 * Holds one reading from a broadcast body scale, decoded from a scan result, and turns it into
 * results the app can use. buildData records the scan identity for a type 120 or 121 scale, then
 * decodes the unit and weight, plus the measure code and resistance once the reading is steady.
 * Each parse also writes the unit into the shared ConfigHolder config. generateScaleData needs a
 * completed steady reading and the stored scan result, and combines them with a user into
 * QNScaleData. syncUnit writes a chosen unit to the same shared config and starts an advertisement
 * carrying that unit to this scale's mac and model id.
 */
package com.qn.device.out;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.scale.support.config.ConfigHolder;
import app.scale.support.config.UnitConverter;
import app.scale.support.DeviceModelRegistry;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.constant.ScaleType;
import com.dravanex.scale.decoder.AdvertiseStatusCallback;
import com.dravanex.scale.decoder.utils.UnitTransform;
import com.dravanex.scale.measure.broadcast.QNAdvertiseManager;
import com.dravanex.scale.model.BaseBroadcastData;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import java.util.Date;

/**
 * @des 广播秤对象 数据解析
 *
 */
public class QNBleBroadcastDevice implements Parcelable {

    private final String logTag = "QNBleBroadcastDevice";

    private String mac;

    private String name;

    private String modeId;

    private String bluetoothName;

    private int rssi;

    /**
     * Boxed and written with writeValue, so a null value survives a parcel round trip.
     */
    private Boolean supportUnitChange;

    private int unit;

    private double weight;

    private boolean complete;

    /**
     * The measure code and resistance value are only refreshed by a steady reading; an unsteady
     * one leaves the last steady values in place.
     */
    private int measureCode;

    private int resistanceValue;

    /**
     * Context and scanResult are kept from the last accepted buildData call: syncUnit advertises
     * with the context, and generateScaleData rebuilds a QNBleDevice from scanResult. Neither
     * field is written to a parcel.
     */
    private Context context;

    private ScanResult scanResult;

    public QNBleBroadcastDevice() {
    }

    /**
     *
     * @param scaleData sdk返回秤数据 {@link BleScaleData}
     * @param mUser {@link BleUser}
     */
    private ScaleMeasuredBean createMeasuredBean(BleScaleData scaleData, BleUser mUser) {
        // Pairs the reading with the user; generateScaleData then calls generate() on the result
        // and reads getData() from what it returns.
        ScaleMeasuredBean scaleMeasuredBean = new ScaleMeasuredBean();
        scaleMeasuredBean.setData(scaleData);
        scaleMeasuredBean.setUser(mUser);
        return scaleMeasuredBean;
    }


    /**
     *
     * @param weight  体重
     * @param time 解析时间
     * @param resistance50 Z  Z1
     * @param resistance500 0 Z2
     * return {@link BleScaleData}
     */
    private BleScaleData createScaleData(double weight, long time, int resistance50, int resistance500, boolean hasMeasured) {
        // The raw and "true" resistance fields get the same values, and the measure method comes
        // from the registry entry for the current modeId. generateScaleData passes resistanceValue
        // as resistance50 and 0 as resistance500.
        BleScaleData scaleData = new BleScaleData();
        scaleData.setHasMeasured(hasMeasured);
        scaleData.setWeight(weight);
        scaleData.setMeasureTime(new Date(time));
        scaleData.setResistance50(resistance50);
        scaleData.setResistance500(resistance500);
        scaleData.setTrueResistance50(resistance50);
        scaleData.setTrueResistance500(resistance500);
        scaleData.setMac(mac);
        scaleData.setMethod(DeviceModelRegistry.findModel(modeId).getMethod());
        return scaleData;
    }

    /**
     *
     * @param scanResult 扫秒设备广播数据 {@link ScanResult}
     */
    public void buildData(Context mContext, ScanResult scanResult) {
        // The context is stored even when the scan is not a broadcast body scale and the method
        // returns early.
        this.context = mContext;
        // Raw advertising bytes are taken before the type check; only a type 120 or 121 scale's
        // are parsed.
        byte[] data = scanResult.getScanRecord().getBytes();
        int scaleType = ScaleBleUtils.checkScaleType(scanResult);
        // 120: 不支持修改单位的广播秤, 121: 支持修改单位的广播秤
        if (scaleType == ScaleType.SCALE_BROADCAST_SINGLE) {
            applyScanResult(scanResult, false);
        } else if (scaleType == ScaleType.SCALE_BROADCAST_DOUBLE) {
            applyScanResult(scanResult, true);
        } else {
            return;
        }
        parseBroadcastData(data);
    }

    /**
     * The model name comes from the registry, looked up by the decoded model id. The Bluetooth
     * name falls back to the scan record's local name when the device reports none.
     */
    private void applyScanResult(ScanResult scanResult, boolean supportUnitChange) {
        this.scanResult = scanResult;
        this.mac = scanResult.getMac();
        this.modeId = ScaleBleUtils.decodeInternalModel(scanResult);
        this.name = DeviceModelRegistry.findModel(modeId).getModel();
        String name = scanResult.getDevice().getName();
        if (name == null) {
            name = scanResult.getTruthLocalName();
        }
        this.bluetoothName = name;
        this.rssi = scanResult.getRssi();
        this.supportUnitChange = supportUnitChange;
    }

    private void parseBroadcastData(byte[] data) {
        // Both scale types are decoded with the two-way layout. A null decode keeps the weight,
        // unit and flags from the previous parse, even though applyScanResult has already updated
        // the identity fields.
        BaseBroadcastData boardCastData = BaseBroadcastData.buildData(data, ScaleType.SCALE_BROADCAST_DOUBLE);
        if (boardCastData == null) {
            return;
        }
        boolean isSteady = boardCastData.isSteady();
        this.unit = UnitConverter.fromBroadcastUnit(boardCastData.getUnitType());
        QNConfig qnConfig = new QNConfig();
        qnConfig.setUnit(unit);
        // Side effect: replaces the config held by ConfigHolder with a new QNConfig that has only
        // this unit set, so every parse changes the unit that other readers of that config see.
        ConfigHolder.getInstance().setConfig(qnConfig);
        // Weight is taken from unsteady frames too, so a live value can be shown while complete is
        // false.
        this.weight = boardCastData.getWeight();
        if (isSteady) {
            complete = true;
            this.measureCode = boardCastData.getMeasureCode();
            resistanceValue = boardCastData.getResistanceValue();
        } else {
            complete = false;
        }

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Context, scanResult and
     * resistanceValue are not carried, so a copy made this way fails the scanResult check in
     * generateScaleData.
     */
    protected QNBleBroadcastDevice(Parcel in) {
        mac = in.readString();
        name = in.readString();
        modeId = in.readString();
        bluetoothName = in.readString();
        rssi = in.readInt();
        supportUnitChange = (Boolean) in.readValue(Boolean.class.getClassLoader());
        unit = in.readInt();
        weight = in.readDouble();
        complete = in.readByte() != 0;
        measureCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeString(name);
        dest.writeString(modeId);
        dest.writeString(bluetoothName);
        dest.writeInt(rssi);
        dest.writeValue(supportUnitChange);
        dest.writeInt(unit);
        dest.writeDouble(weight);
        dest.writeByte((byte) (complete ? 1 : 0));
        dest.writeInt(measureCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QNBleBroadcastDevice> CREATOR = new Creator<QNBleBroadcastDevice>() {
        @Override
        public QNBleBroadcastDevice createFromParcel(Parcel in) {
            return new QNBleBroadcastDevice(in);
        }

        @Override
        public QNBleBroadcastDevice[] newArray(int size) {
            return new QNBleBroadcastDevice[size];
        }
    };

    public String getBluetoothName() {
        return bluetoothName;
    }


    public String getMac() {
        return mac;
    }

    public int getMeasureCode() {
        return measureCode;
    }

    public String getModeId() {
        return modeId;
    }

    public String getName() {
        return name;
    }

    public int getRSSI() {
        return rssi;
    }

    public Boolean getSupportUnitChange() {
        return supportUnitChange;
    }

    public int getUnit() {
        return unit;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     *
     * @param unit 数据 {@link QNConfig#getUnit()}
     */
    public void syncUnit(int unit, QNResultCallback resultCallback) {
        // Only units 0 to 3 are accepted. For example, 4 or -1 reports ERROR_ILLEGAL_ARGUMENT and
        // changes nothing.
        if (unit != 0 && unit != 1 && unit != 2 && unit != 3) {
            resultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            QNLogUtils.error(logTag, "syncUnit(),unit=" + unit);
            return;
        }
        // Before buildData has seen a type 120 or 121 scale supportUnitChange is null, which counts
        // as not supported.
        if (!Boolean.TRUE.equals(supportUnitChange)) {
            resultCallback.onResult(CheckStatus.ERROR_NOSUPPORT_MODIFY.getCode(), CheckStatus.ERROR_NOSUPPORT_MODIFY.getMsg());
            QNLogUtils.error(logTag, "不支持修改广播秤单位");
            return;
        }
        // The unit is stored in BLE form via UnitConverter.toBleUnit, then turned back into
        // broadcast form with UnitTransform.bleToBroadcast for the advertisement.
        final QNConfig qnConfig = new QNConfig();
        qnConfig.setUnit(UnitConverter.toBleUnit(unit));
        ConfigHolder.getInstance().setConfig(qnConfig);
        // OK is reported before advertising starts. Whether the advertisement starts is only
        // logged through AdvertiseStatusCallback and never reaches resultCallback.
        resultCallback.onResult(CheckStatus.OK.getCode(),CheckStatus.OK.getMsg());
        QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
            @Override
            public void onStartSuccess() {
                QNLogUtils.log(logTag, "AdvertiseStatusCallback(),设置成功");
            }

            @Override
            public void onStartFailure() {
                QNLogUtils.log(logTag, "AdvertiseStatusCallback(),设置失败");
            }
        }).advertise(context, mac, modeId, UnitTransform.bleToBroadcast(qnConfig.getUnit()));
        QNLogUtils.log(logTag, "syncUnit(),设置成功");
    }

    /**
     * 根据广播数据生成测量数据
     *
     * @param qnUser         用户
     * @param resultCallback 结果回调
     * @return 测量数据，条件不满足时为null
     */
    public QNScaleData generateScaleData(QNUser qnUser, QNResultCallback resultCallback) {
        // Checks run in a fixed order: missing user, then incomplete reading, then missing scan
        // result. The first failure is reported and null is returned.
        if (qnUser == null) {
            resultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            QNLogUtils.error(logTag, "generateScaleData(),QNUser为null");
            return null;
        }
        if (!complete) {
            resultCallback.onResult(CheckStatus.ERROR_NOCOMPLETE_MEASURE.getCode(), CheckStatus.ERROR_NOCOMPLETE_MEASURE.getMsg());
            QNLogUtils.error(logTag, "generateScaleData(),未完成测量");
            return null;

        }
        if (scanResult == null) {
            resultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            QNLogUtils.error(logTag, "generateScaleData(),scanResult未获取数据");
            return null;
        }
        BleUser mUser = qnUser.toBleUser(qnUser);
        QNBleDevice qnBleDevice = new QNBleDevice();
        // getBleDevice fills the new device from the stored scan, giving convertData the device
        // type and flags of the scanned scale.
        qnBleDevice.getBleDevice(scanResult);
        // The measure time is the moment this method runs, not when the frame arrived; hasMeasured
        // is passed as false.
        BleScaleData scaleData = this.createScaleData(this.weight, System.currentTimeMillis(), this.resistanceValue, 0, false);
        ScaleMeasuredBean scaleMeasuredBean = this.createMeasuredBean(scaleData, mUser).generate();
        QNScaleData data = new QNScaleData().convertData(qnBleDevice, scaleMeasuredBean.getData(), qnUser);
        resultCallback.onResult(CheckStatus.OK.getCode(),CheckStatus.OK.getMsg());
        QNLogUtils.log(logTag,"generateScaleData(),数据生成成功");
        QNLogUtils.log(logTag, toString());
        return data;
    }

    @Override
    public String toString() {
        return "QNBleBroadcastDevice{" +
                ", mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", modeId='" + modeId + '\'' +
                ", bluetoothName='" + bluetoothName + '\'' +
                ", RSSI=" + rssi +
                ", supportUnitChange=" + supportUnitChange +
                ", unit=" + unit +
                ", weight=" + weight +
                ", isComplete=" + complete +
                ", measureCode=" + measureCode +
                ", resistanceValue=" + resistanceValue +
                '}';
    }
}
