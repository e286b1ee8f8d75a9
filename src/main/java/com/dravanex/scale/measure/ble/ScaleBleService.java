/*
 * Runs a connection to a Bluetooth body-fat scale as an Android service. The static start method
 * packs the scale and user into an intent. onStartCommand unpacks them, sets the device address
 * and creates or updates a ScaleMeasurer, then hands over to the base profile service. When the
 * base reports a connection, onDeviceConnected builds a decoder and registers it with
 * DecoderAdapterManager. Received characteristics then go to that decoder, which calls back here:
 * measurements go to the measurer, outgoing bytes go to bleManager, and status events go out as
 * local broadcasts. onStartCommand must run before the connection callback, because
 * onDeviceConnected reads mScale.
 */
package com.dravanex.scale.measure.ble;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.blemanage.profile.BleManager;
import com.dravanex.qnble.blemanage.profile.BleProfileService;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.constant.ScaleType;
import com.dravanex.scale.level.BodyLevelCalculator;
import com.dravanex.scale.level.BodyLevelManager;
import com.dravanex.scale.level.DefaultBodyLevelCalculator;
import com.dravanex.scale.config.DecoderAdapterManager;
import com.dravanex.scale.decoder.ble.BleScaleCallback;
import com.dravanex.scale.decoder.ble.DoubleScaleDecoder;
import com.dravanex.scale.decoder.ble.ScaleDecoder;
import com.dravanex.scale.measure.ScaleMeasurer;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;

/**
 * 体脂称蓝牙服务
 */
public class ScaleBleService extends BleProfileService implements BleScaleCallback, ScaleBleManager.BleScaleListener {

    /**
     * Notification id for the brief foreground start in onStartCommand; the broadcast scale
     * service uses 103.
     */
    public final static int NOTICE_ID = 102;

    /**
     * Created lazily in initializeManager and reused after that; the write and battery methods
     * call into it.
     */
    private ScaleBleManager bleManager;
    /**
     * Null until onDeviceConnected and again after onDestroy; while it is null, incoming data and
     * level requests are dropped.
     */
    private ScaleDecoder scaleDecoder;
    private BleUser mUser;
    private BleScale mScale;
    /**
     * Set to true only by the decoder's setHoltek callback; nothing in this class sets it back to
     * false.
     */
    private boolean isHoltek;
    /**
     * Created by the first valid onStartCommand and nulled in onDestroy, so every forwarding
     * callback checks it for null.
     */
    private ScaleMeasurer measurer;
    /**
     * Used both to create the channel and to build the notification, so both places get the same
     * id.
     */
    private String channelId = "channelScaleBleServiceId";
    private String channelName = "channelScaleBleServiceName";


    /**
     * Notification.Builder with a channel id needs API 26. The text is a placeholder, because
     * onStartCommand removes the notification right after showing it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private Notification createNotification() {
        Notification.Builder builder = new Notification.Builder(this, channelId)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle("Service")
                .setContentText("Service")
                .setTicker("Service");
        return builder.build();
    }

    /**
     * 开启连接服务
     *
     * @param context 需要context
     * @param scale   蓝牙称信息
     * @param user    用户信息
     * @return 服务是否开启成功
     */
    public static boolean start(Context context, BleScale scale, BleUser user) {
        // Any exception is caught, including one from a refused service start, and the method
        // returns false. Otherwise it returns true only when the system returns a non-null
        // ComponentName.
        try {
            Intent intent = new Intent(context, ScaleBleService.class);
            intent.putExtra("com.dravanex.scale.constant.EXTRA_SCALE", scale);
            intent.putExtra("com.dravanex.scale.constant.EXTRA_USER", user);
            // From API 26 the service is started with startForegroundService, which obliges it to
            // call startForeground; onStartCommand does this.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("ScaleBleService", "--------------------0");
                return context.startForegroundService(intent) != null;
            } else {
                return context.startService(intent) != null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 断开服务
     *
     * @param context context
     * @return 是否断开成功
     */
    public static boolean stop(Context context) {
        try {
            // stopService reports whether a running instance was stopped. An exception is logged
            // and gives false.
            return context.stopService(new Intent(context, ScaleBleService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected BleManager initializeManager() {
        // The lazy check makes repeated calls return the same manager instance.
        if (bleManager == null) {
            bleManager = new ScaleBleManager(getApplicationContext());
        }
        return bleManager;
    }

    @Override
    public boolean isHoltek() {
        return isHoltek;
    }

    @Override
    public void getWriteScaleModel(String mac, String scaleModel) {
        // The MAC and internal model reach listeners in this process only, through
        // LocalBroadcastManager.
        Intent localIntent = new Intent("com.dravanex.scale.constant.BROADCAST_WRITE_SCALE_MODEL");
        localIntent.putExtra("com.dravanex.scale.constant.EXTRA_WRITE_SCALE_MODEL_MAC", mac);
        localIntent.putExtra("com.dravanex.scale.constant.EXTRA_WRITE_SCALE_MODEL_INTERNALMODEL", scaleModel);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    @Override
    public void writeScaleModelSuccess() {
        Intent localIntent = new Intent("com.dravanex.scale.constant.BROADCAST_WRITE_SCALE_MODEL_SUCCESS");
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    @Override
    public void setHoltek() {
        isHoltek = true;
    }

    @Override
    public void isHeartRateScale(boolean isSupportHeartData) {
        Intent localIntent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_IS_SUPPORT_DATA");
        localIntent.putExtra("com.dravanex.scale.constant.IS_SUPPORT_HEART_DATA", isSupportHeartData);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onDestroy() {
        // The decoder and its adapter registrations are cleared first. The double-scale adapter is
        // cleared only for SCALE_BLE_DOUBLE, the same case in which onDeviceConnected sets it.
        scaleDecoder = null;
        DecoderAdapterManager.getInstance().setConfigAdapter(null);
        if (mScale != null && mScale.getScaleCategory() == ScaleType.SCALE_BLE_DOUBLE) {
            DecoderAdapterManager.getInstance().setDoubleDecoderAdapter(null);
        }
        if (bleManager != null) {
            // Disconnects only when a link is up; mConnected is then forced to false so later
            // state callbacks are ignored.
            if (mConnected) {
                bleManager.disconnect();
            }
        }
        mConnected = false;
        if (measurer != null) {
            // Reports state 0 to the measurer before it is dropped.
            measurer.updateState(0);
        }
        mDeviceAddress = null;
        measurer = null;
        QNLogUtils.logAndWrite("秤连接服务onDestroy");
        super.onDestroy();
    }

    /**
     * 连接成功后触发
     */
    @Override
    public void onDeviceConnected() {
        super.onDeviceConnected();
        // SCALE_BLE_DOUBLE scales get a DoubleScaleDecoder, which is also registered as the double
        // adapter; every other category gets a plain ScaleDecoder.
        if (mScale.getScaleCategory() == ScaleType.SCALE_BLE_DOUBLE) {
            scaleDecoder = new DoubleScaleDecoder(mScale, mUser, this);
            DecoderAdapterManager.getInstance().setDoubleDecoderAdapter(scaleDecoder);
        } else {
            scaleDecoder = new ScaleDecoder(mScale, mUser, this);
        }
        // The config adapter is set for both kinds of decoder and replaced on each connection.
        DecoderAdapterManager.getInstance().setConfigAdapter(scaleDecoder);
    }


    @Override
    public void onNeedSetFatAndBmiLevel(ScaleMeasuredBean scaleMeasuredBean) {
        // Works on the bean returned by generate(). When no calculator is registered,
        // DefaultBodyLevelCalculator is used. A null generated bean means nothing is sent.
        ScaleMeasuredBean scaleBody = scaleMeasuredBean.generate();
        if (scaleDecoder != null) {
            BodyLevelCalculator calculator = BodyLevelManager.getInstance().getCalculator();
            if (calculator == null) {
                calculator = new DefaultBodyLevelCalculator();
            }
            if (null != scaleBody) {
                BleScaleData scaleData = scaleBody.getData();
                // Hands the decoder body fat with its level and BMI with its level; both levels
                // come from the same calculator.
                scaleDecoder.setFatAndBmiLevel(
                        scaleData.getBodyfat(),
                        calculator.getFatLevel(scaleData),
                        scaleData.getBmi(),
                        calculator.getBmiLevel(scaleData)
                );
            }

        }
    }

    /**
     * 收到设备传来的消息
     *
     * @param characteristic characteristic
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onReceiveData(BluetoothGattCharacteristic characteristic) {
        // Data that arrives before a connection creates the decoder, or after onDestroy clears it,
        // is dropped without being logged.
        if (scaleDecoder == null) {
            return;
        }
        QNLogUtils.logAndWrite("收到 " + QNLogUtils.byte2hex(characteristic.getValue()));
        scaleDecoder.decode(characteristic);
    }

    /**
     * 电池电量信息
     *
     * @param percent percent
     */
    @Override
    public void onGetBatteryInfo(final int percent) {
        Intent localIntent = new Intent("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA");
        localIntent.putExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", percent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }


    @Override
    public void onGetData(ScaleMeasuredBean scaleBody) {
        if (measurer != null) {
            measurer.handleData(scaleBody);
        }
    }

    @Override
    public void onGetStoreData(List<ScaleMeasuredBean> measuredBodies) {
        if (measurer != null) {
            measurer.handleStoreData(measuredBodies);
        }
    }

    @Override
    public void onGetRealTimeWeight(double weight, double resistance) {
        if (measurer != null) {
            measurer.handleRealTimeWeight(weight, resistance);
        }
    }

    /**
     * 回调接收状态变更通知
     *
     * @param newState newState
     */
    @Override
    public void onMeasureStateChange(int newState) {
        QNLogUtils.log("ScaleBleService", "onMeasureStateChange--newState:" + newState);
        // State changes are ignored while not connected, including those that arrive after
        // onDestroy has cleared mConnected.
        if (!mConnected) {
            return;
        }
        if (measurer != null) {
            measurer.updateState(newState);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onWriteBleData(byte[] value) {
        QNLogUtils.logAndWrite("发送 " + QNLogUtils.byte2hex(value));
        // bleManager is used without a null check; this relies on initializeManager having run,
        // which connecting requires.
        bleManager.writeBleData(value);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onWriteScaleData(byte[] value) {
        QNLogUtils.logAndWrite("发送 " + QNLogUtils.byte2hex(value));
        bleManager.writeScaleData(value);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onWriteModelData(final byte[] value) {
        QNLogUtils.logAndWrite("发送型号命令: " + QNLogUtils.byte2hex(value));
        bleManager.writeModelData(value);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void readBattery() {
        // Because of the short-circuit, the result is false when there is no manager and true only
        // when requestBattery accepts the request.
        boolean flag = bleManager != null && bleManager.requestBattery();
        QNLogUtils.log("ScaleBleService", "readBattery:" + flag);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.d("ScaleBleService", "--------------------1");
            // On API 26 and later, startForeground satisfies the startForegroundService contract,
            // and stopForeground(true) then removes the notification at once. A failure here is
            // only logged, and setup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(mChannel);
                startForeground(NOTICE_ID, createNotification());
                stopForeground(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("ScaleBleService", "蓝牙秤前台服务启动失败");
        }

        // With no intent there are no extras to read, so the service does nothing and asks not to
        // be restarted.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        BleUser user = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_USER");
        BleScale scale = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_SCALE");
        // When an extra is missing and no manager exists yet, the service stops itself. When a
        // manager already exists, only the current link is dropped and the service keeps running.
        if (user == null || scale == null) {
            if (bleManager == null) {
                stopSelf();
            } else {
                bleManager.disconnect();
            }
            return START_NOT_STICKY;
        }
        mUser = user;
        mScale = scale;
        // The scale's MAC goes into the inherited mDeviceAddress before super.onStartCommand is
        // called. A measurer left from an earlier start is kept and given the new MAC.
        mDeviceAddress = mScale.getMac();
        if (measurer == null) {
            measurer = new ScaleMeasurer(mDeviceAddress, this);
        } else {
            measurer.setMac(mDeviceAddress);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
