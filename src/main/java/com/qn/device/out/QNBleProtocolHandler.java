/*
 * Connects one scale's raw BLE traffic to a decoder and sends the decoder's results back out. The
 * constructor builds a MeasurePresenter and a decoder (a DoubleDecoderImpl for SCALE_BLE_DOUBLE
 * scales, a QNDecoderImpl otherwise), both wired to the shared decoderCallback. prepare must run
 * first with the service UUID, because write routing and isHoltekService read serviceUuid.
 * Incoming bytes go through onGetBleData to the decoder. The decoder then answers through the
 * callback: command writes go to the delegate, measurements go to the presenter, and status events
 * go out as local broadcasts.
 */
package com.qn.device.out;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.adapter.DefaultFatAndBmiLevelAdapter;
import com.dravanex.scale.adapter.FatAndBmiLevelAdapter;
import com.dravanex.scale.adapter.LevelAdapterManager;
import com.dravanex.scale.config.DecoderAdapterManager;
import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.constant.ScaleType;
import com.dravanex.scale.decoder.ble.DoubleDecoderImpl;
import com.dravanex.scale.decoder.ble.QNDecoderCallback;
import com.dravanex.scale.decoder.ble.QNDecoderImpl;
import com.dravanex.scale.measure.MeasurePresenter;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.qn.device.listener.QNBleProtocolDelegate;

import java.util.List;
import java.util.UUID;

/**
 * Holds per-connection state, so each instance serves one scale, one user and one device.
 */
public class QNBleProtocolHandler {

    /**
     * Set by initWriteUuids and used as the fallback write target when bleWriterUuid is null.
     */
    private UUID writeUuid;
    /**
     * Only assigned for non-Holtek services, where it takes precedence over writeUuid in the
     * fallback.
     */
    private UUID bleWriterUuid;

    private QNBleProtocolDelegate delegate;
    private BleScale scale;
    private BleUser user;
    private QNDecoderImpl decoder;
    private QNBleDevice device;
    private MeasurePresenter measurePresenter;
    private Context context;

    private String deviceAddress;
    private String serviceUuid;

    protected QNBleProtocolHandler(
            BleScale scale,
            BleUser user,
            QNBleDevice device,
            QNBleProtocolDelegate delegate,
            Context context
    ) {
        this.scale = scale;
        this.user = user;
        this.device = device;
        this.delegate = delegate;
        this.context = context;

        // Running here is safe because decoderCallback is a field initializer, and those run
        // before the constructor body, so the decoder never receives a null callback.
        initMeasure();
    }

    // Maps the characteristic the decoder talks about to the characteristic to write to
    private String resolveWriteCharacteristic(UUID uuid){
        // A null UUID means the decoder left the target unspecified, so it defaults by service: a
        // Holtek service picks "0000fff1-…" and then resolves to "0000fff2-…", any other picks
        // "0000ffe1-…" and resolves to "0000ffe3-…".
        String id =  uuid == null ?
                (isHoltekService() ? "0000fff1-0000-1000-8000-00805f9b34fb" : "0000ffe1-0000-1000-8000-00805f9b34fb") :
                uuid.toString();
        String writeCharacteristics ;
        switch (id){
            case "0000ffe1-0000-1000-8000-00805f9b34fb":
                writeCharacteristics = "0000ffe3-0000-1000-8000-00805f9b34fb";
                break;
            case "0000fff1-0000-1000-8000-00805f9b34fb":
                writeCharacteristics = "0000fff2-0000-1000-8000-00805f9b34fb";
                break;
            case "0000ffe2-0000-1000-8000-00805f9b34fb":
                writeCharacteristics = "0000ffe4-0000-1000-8000-00805f9b34fb";
                break;
            default:
                // Unknown characteristics fall back to the UUIDs chosen in initWriteUuids, so
                // prepare must have run before any write.
                writeCharacteristics = bleWriterUuid != null ? bleWriterUuid.toString() : writeUuid.toString();
                break;
        }
        return writeCharacteristics;
    }

    private void initMeasure() {
        deviceAddress = scale.getMac();
        if (null == measurePresenter) {
            // Reuses an existing presenter by updating its address rather than creating a second
            // one.
            measurePresenter = new MeasurePresenter(deviceAddress, context);
        } else {
            measurePresenter.setDeviceAddress(deviceAddress);
        }

        //使用包装解析器处理双电极蓝牙秤数据
        if (scale.getScaleCategory() == ScaleType.SCALE_BLE_DOUBLE) {
            decoder = new DoubleDecoderImpl(scale, user, decoderCallback);
            // Also registers the double-electrode decoder with the process-wide
            // DecoderAdapterManager singleton, so other code can reach it.
            DecoderAdapterManager.getInstance().setDoubleDecoderAdapter(decoder);
        } else {
            decoder = new QNDecoderImpl(scale, user, decoderCallback);
        }
    }

    private void initWriteUuids() {
        // 决定使用哪套通信协议
        if (isHoltekService()) {
            //holtek服务
            writeUuid = BleConst.UUID_IBT_WRITE_1;
        } else {
            writeUuid = BleConst.UUID_IBT_WRITE;
            bleWriterUuid = BleConst.UUID_IBT_BLE_WRITER;
        }
    }

    private boolean isHoltekService() {
        // UUID.fromString rejects a null or malformed string, so this depends on prepare having
        // stored a valid service UUID.
        return BleConst.UUID_IBT_SERVICES_1.equals(UUID.fromString(serviceUuid));
    }

    /**
     * The service uuid argument is only logged; decoding is keyed by the characteristic UUID,
     * which must parse as a UUID.
     */
    public void onGetBleData(String uuid, String characterUuid, byte[] bytes) {
        // 将读取到的数据交给 decoder 来解析
        if (TextUtils.isEmpty(characterUuid) || bytes == null) {
            QNLogUtils.logAndWrite( "QNBleProtocolHandler","onGetBleData 传入的参数有问题，服务特征值为空或者数据为空");
            return;
        }
        QNLogUtils.logAndWrite( "QNBleProtocolHandler",QNLogUtils.byte2hex( bytes )+ "----主服务id----" + uuid + "---特征值UUID------" + characterUuid);
        decoder.decode(UUID.fromString(characterUuid), bytes);
    }

    public void prepare(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            QNLogUtils.logAndWrite( "QNBleProtocolHandler" ,"prepare 传入的参数有问题，服务特征值为空");
            return;
        }
        // Stored before initWriteUuids because that method reads it through isHoltekService.
        serviceUuid = uuid;
        initWriteUuids();
    }

    /**
     * Every write path below resolves its target characteristic the same way and uses the service
     * UUID from prepare. If no delegate is set, the data is dropped without logging.
     */
    private QNDecoderCallback decoderCallback = new QNDecoderCallback() {

        @Override
        public void writeScaleModelSuccess() {
            Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_WRITE_SCALE_MODEL_SUCCESS");
            // LocalBroadcastManager delivers only to receivers registered in this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void getWriteScaleModel(String macAddress, String model) {
            Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_WRITE_SCALE_MODEL");
            intent.putExtra("com.dravanex.scale.constant.EXTRA_WRITE_SCALE_MODEL_MAC", macAddress);
            intent.putExtra("com.dravanex.scale.constant.EXTRA_WRITE_SCALE_MODEL_INTERNALMODEL", model);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void onWriteBleData(UUID uuid, byte[] data) {
            String characteristicUuid = resolveWriteCharacteristic(uuid);

            if (null != delegate) {
                QNLogUtils.logAndWrite( "QNBleProtocolHandler","onWriteBleData---------:"+QNLogUtils.byte2hex(data)+"----------"+characteristicUuid);
                delegate.writeCharacteristicValue(serviceUuid, characteristicUuid, data, device);
            }
        }

        @Override
        public void onWriteModelData(UUID uuid, byte[] data) {
            String characteristicUuid = resolveWriteCharacteristic(uuid);

            if (null != delegate) {
                QNLogUtils.logAndWrite( "QNBleProtocolHandler","onWriteModelData---------:"+QNLogUtils.byte2hex(data)+"----------"+characteristicUuid);
                delegate.writeCharacteristicValue(serviceUuid, characteristicUuid, data, device);
            }
        }

        @Override
        public void onWriteScaleData(UUID uuid, byte[] data) {
            String characteristicUuid = resolveWriteCharacteristic(uuid);
            if (null != delegate) {
                QNLogUtils.logAndWrite( "QNBleProtocolHandler","onWriteScaleData---------:"+QNLogUtils.byte2hex(data)+"----------"+characteristicUuid);
                delegate.writeCharacteristicValue(serviceUuid, characteristicUuid, data, device);
            }
        }

        @Override
        public void onGetStoreData(List<ScaleMeasuredBean> storeData) {
            if (null != measurePresenter) {
                QNLogUtils.logAndWrite( "QNBleProtocolHandler","收到存储数据");
                measurePresenter.onGetStoreData(storeData);
            }
        }

        @Override
        public void onGetRealTimeWeight(double weight, double proportion) {
            if (null != measurePresenter) {
                QNLogUtils.logAndWrite( "QNBleProtocolHandler","onGetRealTimeWeight:---"+weight);
                measurePresenter.onGetRealTimeWeight(weight, proportion);
            }
        }

        @Override
        public void onGetBatteryInfo(int battery) {
            Intent intent =new Intent("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA");
            intent.putExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA",battery);
            // Tags the battery level with this scale's MAC address so receivers can tell devices
            // apart.
            intent.putExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS",deviceAddress);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void isHeartRateScale(boolean isSupport) {
            Intent intent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_IS_SUPPORT_DATA");
            intent.putExtra("com.dravanex.scale.constant.IS_SUPPORT_HEART_DATA",isSupport);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public boolean isHoltek() {
            // Lets the decoder choose its protocol variant from the service stored by prepare.
            return isHoltekService();
        }

        @Override
        public void getScaleInfo(int category, int version) {
        }

        @Override
        public void onGetData(ScaleMeasuredBean data) {
            if (null != measurePresenter) {
                QNLogUtils.logAndWrite( "QNBleProtocolHandler","测量完成---onGetData:---"+data.toString());
                measurePresenter.onGetData(data);
            }
        }

        @Override
        public void getStableWeightData(double weightData) {
        }

        @Override
        public void onMeasureStateChange(int stage) {
            QNLogUtils.logAndWrite( "QNBleProtocolHandler","onMeasureStateChange--newState:"+stage);
            if (null != measurePresenter) {
                measurePresenter.onMeasureStateChange(stage);
            }
        }

        @Override
        public void readBattery(UUID uuid) {
        }

        @Override
        public void onNeedSetFatAndBmiLevel(UUID uuid, ScaleMeasuredBean data) {

            // The level is computed from a generated copy of the measurement; if generate returns
            // null, nothing is sent.
            ScaleMeasuredBean measuredBean = data.generate();
            if(decoder != null){
                // Falls back to the default level adapter when none has been registered globally.
                FatAndBmiLevelAdapter levelAdapter = LevelAdapterManager.getInstance().getLevelAdapter();

                if (levelAdapter == null){
                    levelAdapter = new DefaultFatAndBmiLevelAdapter();
                }
                if (measuredBean != null){
                    BleScaleData scaleData = measuredBean.getData();
                    decoder.sendFatAndBmiLevel(uuid,scaleData.getBodyfat(),levelAdapter.getBodyfatLevel( scaleData),
                            scaleData.getBmi(),levelAdapter.getBmiLevel( scaleData));
                }
            }
        }
    };
}
