/*
 * Serves as the process-wide entry point of a Bluetooth scale SDK: an app id plus an encrypted
 * configuration (file path, URI or string) is decrypted, checked against the app id and package
 * name, and loaded into DeviceModelRegistry before the static sdkChecked flag lets the other calls
 * proceed. Listeners are wrapped in broadcast receivers, so discovery, connection and data events
 * reach the app as broadcasts from the scan and scale services that the connect methods start.
 * Builder methods turn scan records and user data into devices, users and protocol handlers, while
 * connect methods check Bluetooth, pick an algorithm and scale category, and start the matching
 * service. The expected order is initSdk, then setDataListener (and setBleDeviceDiscoveryListener
 * for scanning), then scanning or connecting; results go to each call's QNResultCallback and many
 * paths also record them in the static checkStatus.
 */
package com.qn.device.out;

import app.scale.support.AlgorithmMatcher;
import app.scale.support.AsyncTaskBase;
import app.scale.support.CoordinateUtils;
import app.scale.support.DateUtils;
import app.scale.support.DeviceFilter;
import app.scale.support.DeviceModelRegistry;
import app.scale.support.FileDataParser;
import app.scale.support.FileUtils;
import app.scale.support.NetUtils;
import app.scale.support.TimestampCache;
import app.scale.support.WeightUnitFormatter;

import app.scale.sdk.config.ConfigHolder;
import app.scale.sdk.config.UnitConverter;
import app.scale.sdk.receiver.BluetoothStateReceiver;
import app.scale.sdk.receiver.ConnectionStateReceiver;
import app.scale.sdk.receiver.DeviceDiscoveryReceiver;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kitnew.ble.utils.EncryptUtils;
import com.dravanex.heightscale.ble.HeightScaleBleService;
import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanConfig;
import com.dravanex.qnble.scanner.ScanConfigManager;
import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNExternalLogListener;
import com.dravanex.qnble.utils.QNExternalLogManager;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.config.ScaleConfigManager;
import com.dravanex.scale.config.WspUserDeleteConfig;
import com.dravanex.scale.constant.ScaleType;
import com.dravanex.scale.decoder.AdvertiseStatusCallback;
import com.dravanex.scale.decoder.utils.UnitTransform;
import com.dravanex.scale.measure.ble.ScaleBleService;
import com.dravanex.scale.measure.broadcast.QNAdvertiseManager;
import com.dravanex.scale.measure.broadcast.ScaleBroadcastService;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.WSPWiFIInfo;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.dravanex.scale.wsp.ble.ScaleWspBleService;
import com.dravanex.scale.wsp.model.send.VisitUser;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdkChecked and checkStatus are static while everything else is per instance; because
 * SingletonHolder keeps a single instance, all of this state acts as process-wide state shared by
 * every caller of getInstance.
 */
public class QNBleApi implements QNUnit {

    /**
     * Scan identifier handed to BleScanService.startScan by startBleDeviceDiscovery; the same id
     * is used whether or not the GPS check is skipped.
     */
    public static final String SCAN_ID = "qn-sdk-scan";
    private static final String TAG = "QNBleApi-qnsdkX-2.4.0";
    // SDK校验是否通过
    static boolean sdkChecked = false;
    // 检查状态
    static CheckStatus checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    /**
     * Set by the file-path and URI initSdk overloads just before InitAsyncTask runs, read inside
     * doInBackground, and cleared again in onPostExecute, so it only holds a value while an
     * asynchronous init is in flight.
     */
    private QNResultCallback initCallback;
    // 当前连接的设备
    private QNBleDevice currentDevice;
    // 当前设置的用户
    private QNUser currentUser;
    /**
     * Application context only, so the singleton never retains an Activity or Service passed to
     * getInstance.
     */
    private Context appContext;
    /**
     * Used by disconnectMac to report completion 200 ms after the stop requests, and handed to
     * every DeviceDiscoveryReceiver created in setBleDeviceDiscoveryListener.
     */
    private ContextHandler handler;
    // 包名检查列表
    private List<String> allowedPackageNames = new ArrayList<>();
    // 广播接收器
    private DeviceDiscoveryReceiver discoveryReceiver;
    /**
     * Created by registerConnectionReceivers, which the initSdk overloads reach after their
     * argument checks; until then it is null, and the connect methods only push the device into it
     * when it exists.
     */
    private ConnectionStateReceiver connectionStateReceiver;
    /**
     * Created only by setDataListener; buildProtocolHandler, connectDevice and connectWspDevice
     * refuse to run with ERROR_MISS_DATA_LISTENER while this or scaleEventReceiver is null.
     */
    private DataEventReceiver dataEventReceiver;
    /**
     * Created alongside dataEventReceiver in setDataListener and cleared with it when the listener
     * is set to null, so the two are either both present or both absent after that method.
     */
    private ScaleEventReceiver scaleEventReceiver;
    /**
     * Registered with appContext rather than LocalBroadcastManager, because it listens to the
     * system adapter state broadcast; setBleStateListener unregisters it the same way.
     */
    private BluetoothStateReceiver bluetoothStateReceiver;
    // 初始化的appId，用于请求网络
    private String appId;
    // 注册列表mac
    private List<String> registeredMacs = new ArrayList<>();
    /**
     * Per-appId timestamp store that requestServerData reads and writes to keep server requests at
     * least 30 minutes apart.
     */
    private TimestampCache timestampCache;
    /**
     * Holds the WiFi provisioning data built by the most recent connectWspDevice call that carried
     * a WiFi config; calls without one leave the old value here but pass null to the scale.
     */
    private WSPWiFIInfo wspWiFiInfo;
    /**
     * Kept after setBleDeviceDiscoveryListener and checked by startBleDeviceDiscovery and
     * stopBleDeviceDiscovery; setting the listener to null does not clear it, only the receiver.
     */
    private QNBleDeviceDiscoveryListener discoveryListener;


    /**
     * Private so only SingletonHolder can build the instance; it installs a fresh QNConfig in
     * ConfigHolder, so getConfig and the connect methods see default settings until the caller
     * changes them.
     */
    private QNBleApi(Context context) {
        this.appContext = context.getApplicationContext();
        // The handler takes the Looper of the thread running this constructor, so the first
        // getInstance call must be made on a thread with a Looper, such as the main thread.
        this.handler = new ContextHandler(context.getApplicationContext());
        this.timestampCache = TimestampCache.getInstance(context.getApplicationContext());
        ConfigHolder.getInstance().setConfig(new QNConfig());
    }

    /**
     * Creates the instance on the first call; later calls ignore their context argument and return
     * the same object.
     */
    public static QNBleApi getInstance(Context context) {
        SingletonHolder.init(context.getApplicationContext());
        return SingletonHolder.instance;
    }

    /**
     * Turns one raw advertisement into a broadcast-scale device; the callback is always invoked,
     * so it must not be null, and the method returns the device only when the result code is OK.
     */
    public QNBleBroadcastDevice buildBroadcastDevice(BluetoothDevice bluetoothDevice,
                                                     int rssi,
                                                     byte[] scanRecord,
                                                     QNResultCallback callback) {
        if (!sdkChecked) {
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite(TAG, "buildDevice--还未初始化就调用了此方法");
        } else {
            // The raw advertising bytes are parsed into a ScanRecord and wrapped with the device
            // and RSSI so ScaleBleUtils and DeviceFilter can inspect the same scan result.
            ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
            ScanResult scanResult = new ScanResult(bluetoothDevice, record, rssi);
            int scaleType = ScaleBleUtils.checkScaleType(scanResult);

            // Two gates in order: the record must be a QN scale that passes DeviceFilter, then its
            // scale type must be one of the two broadcast types; failing the first gives
            // ERROR_ILLEGAL_ARGUMENT, failing only the second gives ERROR_DEVICE_TYPE.
            if (ScaleBleUtils.isQNScale(scanResult) && DeviceFilter.matches(scanResult)) {
                if (scaleType == ScaleType.SCALE_BROADCAST_DOUBLE || scaleType == ScaleType.SCALE_BROADCAST_SINGLE) {
                    QNBleBroadcastDevice device = new QNBleBroadcastDevice();
                    device.buildData(appContext, scanResult);
                    // Success returns from inside the branch, so the shared report below runs only
                    // for the not-initialised, wrong-type and bad-argument cases.
                    checkStatus = CheckStatus.OK;
                    callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                    return device;
                } else {
                    QNLogUtils.logAndWrite(TAG, "buildBroadcastDevice--不是广播秤");
                    checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
                }
            } else {
                QNLogUtils.logAndWrite(TAG, "buildBroadcastDevice--参数异常");
                checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            }
        }
        // Single report point for every failure branch above, using whichever status that branch
        // stored.
        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        return null;
    }

    /**
     * Builds a device for the connect and protocol-handler calls; a null callback makes the call
     * return null with only a log entry, since there is nothing to report to.
     */
    public QNBleDevice buildDevice(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord, QNResultCallback callback) {
        if (null == callback) {
            QNLogUtils.logAndWrite(TAG, "buildDevice--callback==null");
            return null;
        }
        if (!sdkChecked) {
            QNLogUtils.logAndWrite(TAG, "buildDevice--还未初始化就调用了此方法");
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        // The RSSI is not checked; only the Bluetooth device and the scan record bytes must be
        // present.
        if (bluetoothDevice == null || scanRecord == null) {
            QNLogUtils.logAndWrite(TAG, "buildDevice--参数为null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());

            return null;
        }
        // A null result from QNBleDevice.buildDevice is treated as unusable advertising data and
        // reported as ERROR_ILLEGAL_ARGUMENT; on success no callback is made and checkStatus is
        // left unchanged.
        QNBleDevice device = new QNBleDevice().buildDevice(bluetoothDevice, rssi, scanRecord);
        if (null == device) {
            QNLogUtils.logAndWrite(TAG, "buildDevice--广播数据异常");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        return device;
    }

    /**
     * Rebuilds a device from a model id and a scan record string without the SDK check or any
     * callback, so it also works before initSdk has finished.
     */
    public QNBleDevice buildFlutterDevice(String modeId, String scanRecord) {
        return new QNBleDevice().setDeviceInfo(modeId, scanRecord);
    }

    /**
     * Same scan-record gates as buildBroadcastDevice but accepts only
     * SCALE_BROADCAST_SINGLE_FOODIET; here each failure reports at once instead of through a
     * shared tail.
     */
    public QNBleKitchenDevice buildKitchenDevice(BluetoothDevice bluetoothDevice,
                                                 int rssi,
                                                 byte[] scanRecord,
                                                 QNResultCallback callback) {
        if (!sdkChecked) {
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "buildKitchenDevice--还未初始化就调用了此方法");
            return null;
        }

        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult scanResult = new ScanResult(bluetoothDevice, record, rssi);
        int scaleType = ScaleBleUtils.checkScaleType(scanResult);
        // A non-QN record or one rejected by DeviceFilter is reported as ERROR_ILLEGAL_ARGUMENT
        // even when the bytes themselves parsed.
        if (ScaleBleUtils.isQNScale(scanResult) && DeviceFilter.matches(scanResult)) {
            if (scaleType == ScaleType.SCALE_BROADCAST_SINGLE_FOODIET) {
                QNBleKitchenDevice device = new QNBleKitchenDevice();
                device.buildData(scanResult);
                checkStatus = CheckStatus.OK;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return device;
            } else {
                QNLogUtils.logAndWrite(TAG, "buildKitchenDevice--不是厨房秤");
                checkStatus = CheckStatus.ERROR_DEVICE_TYPE;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            }
        } else {
            QNLogUtils.logAndWrite(TAG, "buildKitchenDevice--参数异常");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        }
        return null;
    }

    /**
     * Prepares a protocol handler for a caller-managed connection: it validates in a fixed order,
     * records the device and user, publishes the unit setting, matches an algorithm and returns a
     * handler built on the application context, reporting OK only when a handler is returned.
     */
    public QNBleProtocolHandler buildProtocolHandler(QNBleDevice bleDevice, QNUser user, QNBleProtocolDelegate delegate, QNResultCallback callback) {
        QNLogUtils.logAndWrite(TAG, "buildProtocolHandler---------------");
        if (!sdkChecked) {
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "buildProtocolHandler------还未初始化就调用了此方法");
            return null;
        }
        if (bleDevice == null || TextUtils.isEmpty(bleDevice.getMac())) {
            QNLogUtils.logAndWrite(TAG, "buildProtocolHandler--device==null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        if (null == user) {
            QNLogUtils.logAndWrite(TAG, "buildProtocolHandler--user==null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        if (null == delegate) {
            QNLogUtils.logAndWrite(TAG, "buildProtocolHandler--delegate==null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        // Both data receivers must exist, which means setDataListener must have been called with a
        // listener before building a handler.
        if (null == dataEventReceiver) {
            QNLogUtils.logAndWrite(TAG, "buildProtocolHandler--mDataEventReceiver==null");
            checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        if (null == scaleEventReceiver) {
            QNLogUtils.logAndWrite(TAG, "buildProtocolHandler--mScaleEventReceiver==null");
            checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }

        // toBleUser returning null is reported as a gender error, the only conversion failure this
        // method recognises.
        BleUser bleUser = user.toBleUser(user);
        if (bleUser == null) {
            QNLogUtils.logAndWrite(TAG, "buildProtocolHandler--qnUser中的性别设置异常");
            checkStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }

        // Device, user and both receivers are updated before algorithm matching, so they keep the
        // new values even when the algorithm check below then rejects the call.
        currentDevice = bleDevice;
        currentUser = user;

        if (dataEventReceiver != null) {
            dataEventReceiver.addDevice(bleDevice);
            dataEventReceiver.setUser(user);
        }
        if (scaleEventReceiver != null) {
            scaleEventReceiver.addDevice(bleDevice);
            scaleEventReceiver.setUser(user);
        }

        // A missing config is converted as unit 0, and the resulting BleScaleConfig replaces the
        // process-wide one in ScaleConfigManager, so the last connect or build call decides the
        // unit for all scales.
        QNConfig config = ConfigHolder.getInstance().getConfig();
        int transUnit = UnitConverter.toScaleUnit(config == null ? 0 : config.getUnit());

        BleScaleConfig scaleConfig = new BleScaleConfig();
        scaleConfig.setScaleUnit(transUnit);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);
        BleScale bleScale = new BleScale();
        //匹配算法
        int alg = AlgorithmMatcher.match(user.getUserShape(), user.getUserGoal());
        if (alg == -1) {
            checkStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "buildProtocolHandler--匹配算法失败:" + checkStatus.getMsg());
            return null;
        }
        if (alg == 0 || alg == 10) {
            alg = bleDevice.getMeasureMethod();
        }
        bleScale.setAlgorithm(alg);
        bleScale.setMac(bleDevice.getMac());
        // Only two categories are chosen here, plain BLE or BLE with WiFi; the broadcast and
        // extended-mode categories picked in connectDevice are not considered.
        int scaleType = ScaleType.SCALE_BLE_DEFAULT;
        if (bleDevice.isSupportWifi()) {
            scaleType = ScaleType.SCALE_BLE_DOUBLE;
        }
        bleScale.setScaleCategory(scaleType);
        bleScale.setModelId(bleDevice.getModeId());
        checkStatus = CheckStatus.OK;
        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        
        return new QNBleProtocolHandler(bleScale, bleUser, bleDevice, delegate, appContext);
    }

    /**
     * Each shorter overload fills the missing arguments with athleteType 0, SHAPE_NONE, GOAL_NONE,
     * clothes weight 0, index 0 and secret 0, and the overload with index and secret adds a null
     * QNIndicateConfig.
     */
    public QNUser buildUser(String id, int height, String gender, Date birthday, QNResultCallback callback) {
        return buildUser(id, height, gender, birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0d, 0, 0, callback);
    }

    public QNUser buildUser(String id, int height, String gender, Date birthday, UserShape shape, UserGoal goal, QNResultCallback callback) {
        return buildUser(id, height, gender, birthday, 0, shape, goal, 0.0d, 0, 0, callback);
    }

    public QNUser buildUser(String id, int height, String gender, Date birthday, int athleteType, QNResultCallback callback) {
        return buildUser(id, height, gender, birthday, athleteType, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0d, 0, 0, callback);
    }

    public QNUser buildUser(String id, int height, String gender, Date birthday, int athleteType, UserShape shape, UserGoal goal, QNResultCallback callback) {
        return buildUser(id, height, gender, birthday, athleteType, shape, goal, 0.0d, 0, 0, callback);
    }

    public QNUser buildUser(String id, int height, String gender, Date birthday, int athleteType, UserShape shape, UserGoal goal, double clothesWeight, QNResultCallback callback) {
        return buildUser(id, height, gender, birthday, athleteType, shape, goal, clothesWeight, 0, 0, callback);
    }

    public QNUser buildUser(String userId, int height, String gender, Date birthday, int athleteType, UserShape shape, UserGoal goal, double clothesWeight, int index, int secret, QNResultCallback callback) {
        return buildUser(userId, height, gender, birthday, athleteType, shape, goal, clothesWeight, index, secret, null, callback);
    }

    /**
     * Every overload ends here. Only athleteType values 0 and 1 are accepted. The checks run in
     * order, so the first failure decides which error code is reported.
     */
    public QNUser buildUser(String userId, int height, String gender, Date birthday, int athleteType, UserShape shape, UserGoal goal, double clothesWeight, int index, int secret, QNIndicateConfig config, QNResultCallback callback) {
        // With no callback there is no way to report, so the method only logs and returns null.
        if (null == callback) {
            QNLogUtils.logAndWrite(TAG, "buildUser--callback==null");
            return null;
        }
        if (!sdkChecked) {
            QNLogUtils.logAndWrite(TAG, "buildUser--还未初始化SDK就调用了此方法");
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        if (shape == null) {
            QNLogUtils.logAndWrite(TAG, "buildUser--userShape==null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        if (goal == null) {
            QNLogUtils.logAndWrite(TAG, "buildUser--userGoal==null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        // Gender must be exactly the lowercase string male or female; the comparison is
        // case-sensitive, so Male is reported as ERROR_USER_GENDER.
        if (gender == null || !gender.equals("male") && !gender.equals("female")) {
            QNLogUtils.logAndWrite(TAG, "buildUser--设置gender异常;gender:" + gender);
            checkStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        // Only null is rejected here; an empty user id passes.
        if (userId == null) {
            QNLogUtils.logAndWrite(TAG, "buildUser--userId==null");
            checkStatus = CheckStatus.ERROR_USER_ID_EMPTY;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        if (birthday == null) {
            QNLogUtils.logAndWrite(TAG, "buildUser--birthDay==null");
            checkStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        // A negative result from DateUtils.compareWithToday is rejected with the same birthday
        // error as a missing date; height is never range-checked in this method.
        if (DateUtils.compareWithToday(birthday) < 0) {
            QNLogUtils.logAndWrite(TAG, "buildUser--设置birthDay异常;birthDay:" + DateUtils.formatDate(birthday));
            checkStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
        if (athleteType == 0 || athleteType == 1) {
            // The matched label is not stored on the user; it is computed only so an unsupported
            // shape and goal pair fails here instead of later in the connect methods.
            int algorithmLabel = AlgorithmMatcher.match(shape, goal);
            if (algorithmLabel == -1) {
                QNLogUtils.logAndWrite(TAG, "buildUser--算法匹配失败:userShape:" + shape.getCode()
                        + ";userGoal:" + goal.getCode());
                checkStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return null;
            }

            // Zero is accepted for clothesWeight, index and secret; only negative values are
            // rejected, and each with ERROR_ILLEGAL_ARGUMENT.
            if (clothesWeight < 0) {
                QNLogUtils.logAndWrite(TAG, "buildUser--clothesWeight小于0:" + clothesWeight);
                checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return null;
            }
            if (index < 0) {
                QNLogUtils.logAndWrite(TAG, "buildUser--index:" + index);
                checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return null;
            }
            if (secret < 0) {
                QNLogUtils.logAndWrite(TAG, "buildUser--secret:" + secret);
                checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return null;
            }

            // The optional indicator config may be null; every other value has been validated
            // above when creation is reached.
            QNUser user = new QNUser().create(userId, height,
                    gender,
                    birthday,
                    athleteType,
                    shape,
                    goal,
                    clothesWeight,
                    index,
                    secret,
                    config);

            QNLogUtils.log(TAG, "构建用户:" + user);
            // Success is reported straight from CheckStatus.OK, so the shared checkStatus keeps
            // whatever value an earlier call left there.
            callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
            return user;
        } else {
            QNLogUtils.logAndWrite(TAG, "buildUser--模式设置参数异常");
            checkStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return null;
        }
    }

    /**
     * Shared Bluetooth precondition for scanning and connecting: it reports the first failing
     * check through the callback and returns false, so callers simply return when it fails.
     */
    private boolean checkBle(QNResultCallback callback) {
        if (!BleUtils.isSupportBLE(appContext)) {
            checkStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "checkBle--不支持蓝牙BLE");
            return false;
        }
        // Support is checked before the enabled state, so a phone without BLE reports
        // ERROR_BLUETOOTH_UNSUPPORTED even though its adapter is also off.
        if (!BleUtils.isEnable(appContext)) {
            checkStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "checkBle--没有开启蓝牙");
            return false;
        }

        QNConfig config = ConfigHolder.getInstance().getConfig();
        // When the config sets notCheckGPS, both the location permission check and the
        // location-service log are skipped, so only BLE support and the enabled state are checked.
        boolean notCheckGPS = config != null && config.isNotCheckGPS();

        if (!notCheckGPS) {
            if (!BleUtils.hasLocationPermission(appContext)) {
                checkStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                QNLogUtils.logAndWrite(TAG, "checkBle--没有定位权限");
                return false;
            }

            // Location being switched off is only logged and does not fail the check.
            if (!BleUtils.isLocationOpen(appContext)) {
                QNLogUtils.logAndWrite(TAG, "checkBle--没有开启定位功能，可能导致扫描不到设备");
            }
        }
        return true;
    }

    /**
     * Common tail of both disconnectDevice overloads: it stops the service that matches the
     * current device type and reports OK after a short delay; with no current device it reports OK
     * at once.
     */
    private void disconnectMac(String disconnectMac, QNResultCallback callback) {
        if (null == currentDevice) {
            QNLogUtils.logAndWrite(TAG, "disconnectDevice--还没有设置连接设备就调用断开连接");
            checkStatus = CheckStatus.OK;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        // The mac must equal the current device's mac exactly; String.equals is case-sensitive, so
        // the same address in different letter case is reported as ERROR_ILLEGAL_ARGUMENT.
        if (!disconnectMac.equals(currentDevice.getMac())) {
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "disconnectDevice--设置断开的设备不是当前连接的设备");
            return;
        }
        // Types 120, 140 and 160 each stop a single service (broadcast, WSP, height); any other
        // type stops both the BLE and broadcast services, because connectDevice may have started
        // either for it.
        int deviceType = currentDevice.getDeviceType();

        if (deviceType == 120) {
            ScaleBroadcastService.stop(appContext);
        } else if (deviceType == 140) {
            ScaleWspBleService.stop(appContext);
        } else if (deviceType == 160) {
            HeightScaleBleService.stop(appContext);
        } else {
            ScaleBleService.stop(appContext);
            ScaleBroadcastService.stop(appContext);
        }
        QNLogUtils.logAndWrite(TAG, "disconnectDevice方法调用");

        // currentDevice stays set until this runs about 200 ms later on the handler's thread, and
        // only then is it cleared and OK reported.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentDevice = null;
                checkStatus = CheckStatus.OK;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            }
        }, 200);
    }


    /**
     * Validates the call, fills in a default user if needed, checks Bluetooth, records device and
     * user in the receivers, then picks algorithm and scale category and starts one connection
     * service chosen by device type and mode flags.
     */
    public void connectDevice(QNBleDevice bleDevice, QNUser user, QNResultCallback callback) {
        if (null == callback) {
            QNLogUtils.logAndWrite(TAG, "connectDevice--callback==null");
            return;
        }
        if (!sdkChecked) {
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite(TAG, "connectDevice还未初始化就调用了此方法");
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectDevice--" + checkStatus.getMsg());
            return;
        }
        if (bleDevice == null || TextUtils.isEmpty(bleDevice.getMac())) {
            QNLogUtils.logAndWrite(TAG, "connectDevice--device==null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        // A null user is replaced with a fixed default instead of being rejected, built directly
        // through QNUser.create and so skipping buildUser's checks.
        if (null == user) {
            QNLogUtils.logAndWrite(TAG, "connectDevice--qnUser==null,构建默认user");

            String userId = "123456789";
            String gender = "male";
            int height = 170;
            UserShape shape = UserShape.SHAPE_NONE;
            UserGoal goal = UserGoal.GOAL_NONE;
            double clothesWeight = 0.0d;
            int athleteType = 0;
            int secret = 0;
            int index = 0;

            // The default birthday is the current moment moved back 30 years with Calendar.add, so
            // the default user's age never drifts between calls.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -30);
            Date birthDay = calendar.getTime();
            user = new QNUser().create(userId, height,
                    gender,
                    birthDay,
                    athleteType,
                    shape,
                    goal,
                    clothesWeight,
                    index,
                    secret,
                    null);

            QNLogUtils.logAndWrite(TAG, "构建用户:" + user);
        }


        // The receiver checks run after the default user is built but before any Bluetooth check,
        // so a missing data listener is reported even while Bluetooth is off.
        if (null == dataEventReceiver) {
            QNLogUtils.logAndWrite(TAG, "connectDevice--mDataEventReceiver==null");
            checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        if (null == scaleEventReceiver) {
            QNLogUtils.error(TAG, "connectDevice--mScaleEventReceiver==null");
            checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        if (!checkBle(callback)) {
            return;
        }

        // The null result of toBleUser is logged under the QNUser tag instead of this class's TAG
        // and reported as a gender error.
        BleUser bleUser = user.toBleUser(user);
        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNUser", "connectDevice--qnUser中的性别设置异常");
            checkStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        // As in buildProtocolHandler, device and user are stored and pushed to the receivers
        // before algorithm matching, so they stay updated even if the match then fails.
        currentDevice = bleDevice;
        currentUser = user;

        if (connectionStateReceiver != null) {
            connectionStateReceiver.setDevice(bleDevice);
        }
        if (dataEventReceiver != null) {
            dataEventReceiver.addDevice(bleDevice);
            dataEventReceiver.setUser(user);
        }
        if (scaleEventReceiver != null) {
            scaleEventReceiver.addDevice(bleDevice);
            scaleEventReceiver.setUser(user);
        }

        // The unit setting is published to ScaleConfigManager before the service starts, the same
        // way as in buildProtocolHandler.
        QNConfig config = ConfigHolder.getInstance().getConfig();
        int transUnit = UnitConverter.toScaleUnit(config == null ? 0 : config.getUnit());

        BleScaleConfig scaleConfig = new BleScaleConfig();
        scaleConfig.setScaleUnit(transUnit);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        BleScale bleScale = new BleScale();
        //匹配算法
        int alg = AlgorithmMatcher.match(user.getUserShape(), user.getUserGoal());
        if (alg == -1) {
            checkStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectDevice--匹配算法失败:" + checkStatus.getMsg());
            return;
        }
        // Labels 0 and 10 defer to the device's measure method; any other non-negative label is
        // used as matched.
        if (alg == 0 || alg == 10) {
            alg = bleDevice.getMeasureMethod();
        }
        QNLogUtils.logAndWrite(TAG, "connectDevice--使用算法:" + alg);

        bleScale.setAlgorithm(alg);
        bleScale.setMac(bleDevice.getMac());
        bleScale.setModelId(bleDevice.getModeId());
        QNLogUtils.logAndWrite(TAG, "connectDevice--秤类型:" + bleDevice.getDeviceType());

        // Category order: type 120 picks broadcast single or double by hasScaleMode; otherwise
        // extended mode picks QS1, WiFi support picks BLE double, and anything else is the BLE
        // default; a type 100 WiFi device without extended mode therefore gets SCALE_BLE_DOUBLE.
        int scaleType;
        if (bleDevice.getDeviceType() == 120) {
            if (!bleDevice.hasScaleMode()) {
                scaleType = ScaleType.SCALE_BROADCAST_SINGLE;
            } else {
                scaleType = ScaleType.SCALE_BROADCAST_DOUBLE;
            }
        } else if (bleDevice.hasExtendedMode()) {
            scaleType = ScaleType.SCALE_BROADCAST_DOUBLE_QS1;
        } else if (bleDevice.isSupportWifi()) {
            scaleType = ScaleType.SCALE_BLE_DOUBLE;
        } else {
            scaleType = ScaleType.SCALE_BLE_DEFAULT;
        }
        bleScale.setScaleCategory(scaleType);

        // Type 120 and extended-mode devices share the broadcast service, and that branch is
        // tested first, so an extended-mode device never reaches the type 140 or 160 branches.
        if (bleDevice.getDeviceType() == 120 || bleDevice.hasExtendedMode()) {
            boolean notCheckGPS = false;
            QNConfig qnConfig = ConfigHolder.getInstance().getConfig();
            if (qnConfig != null) {
                notCheckGPS = qnConfig.isNotCheckGPS();
                // When enhanced broadcasting is enabled an advertisement is started before the
                // broadcast service, using the unit from this same config.
                if (qnConfig.isEnhanceBleBroadcast()) {
                    advertiseEnhanced(qnConfig);
                }
                // The shared config's duration is reset to 0 on every broadcast connection, before
                // the service reads its settings.
                qnConfig.setDuration(0);
            }
            // 广播秤连接服务
            ScaleBroadcastService.start(appContext, bleScale, bleUser, notCheckGPS);
            QNLogUtils.logAndWrite(TAG, "connectDevice--开启蓝牙广播秤连接服务");
        } else if (bleDevice.getDeviceType() == 140) {
            bleScale.setScaleCategory(ScaleType.SCALE_BLE_DOUBLE_WSP);
            bleScale.setResistanceDisrupt(true);

            // The WSP service receives an algorithm adjusted for the user's athlete type, while
            // the scale keeps the unadjusted one.
            bleUser.setAlgorithm(AlgorithmMatcher.adjust(bleUser.getAthleteType(), alg));
            bleUser.setNeedSyncUserInfo(true);
            bleUser.setVisitorMode(true);
            ScaleWspBleService.start(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite(TAG, "connectDevice--开启wsp蓝牙体脂秤连接服务");
        } else if (bleDevice.hasSpecialMode()) {
            // 蓝牙乐福秤连接服务
            try {
                QNLogUtils.logAndWrite(TAG, "connectDevice--开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能");
            } catch (Exception e) {
                QNLogUtils.logAndWrite(TAG, "connectDevice--乐福秤连接服务不存在");
            }
        } else if (bleDevice.getDeviceType() == 160) {
            HeightScaleBleService.start(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite(TAG, "connectDevice--开启身高一体机连接服务");
        } else {
            // 蓝牙体脂秤连接服务
            ScaleBleService.start(appContext, bleScale, bleUser);
            // Every device not matched by an earlier branch ends up on the plain BLE service here.
            QNLogUtils.logAndWrite(TAG, "connectDevice--开启蓝牙体脂秤连接服务");
        }

        // OK means only that the service was asked to start; connection progress arrives later
        // through the connection and data receivers.
        checkStatus = CheckStatus.OK;
        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        QNLogUtils.logAndWrite(TAG, "connectDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * Starts a one-off phone advertisement carrying the config unit converted by
     * UnitTransform.bleToBroadcast, with fixed address and code strings; the status callbacks are
     * empty, so whether advertising started is never reported.
     */
    private void advertiseEnhanced(QNConfig qnConfig) {
        QNLogUtils.logAndWrite(TAG, "发送增强广播");
        QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                    @Override
                    public void onStartSuccess() {

                    }

                    @Override
                    public void onStartFailure() {

                    }
                })
                .advertise(appContext, "00:00:00:00:00:00", "0000",
                        UnitTransform.bleToBroadcast(qnConfig.getUnit()));
    }

    /**
     * Wraps connectDevice for WiFi-capable scales: it rejects type 140, non-WiFi devices and
     * invalid WiFi settings, stores the WiFi config on the connection receiver, then delegates the
     * whole connection to connectDevice.
     */
    public void connectDeviceSetWiFi(QNBleDevice device, QNUser user, QNWiFiConfig wiFiConfig, QNResultCallback callback) {
        // 传过来的设备是wsp双模秤
        if (device.getDeviceType() == 140) {
            // Type 140 is rejected before the WiFi flag is read, because that device type has its
            // own path through connectWspDevice.
            callback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectDeviceSetWiFi--设备异常，该方法不支持wsp双模秤：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        }

        if (!device.isSupportWifi()) {
            callback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectDeviceSetWiFi--设备异常，非双模称：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        }

        // Password validity is checked before SSID validity, and both failures give the same
        // ERROR_WIFI_PARAMS code.
        if (!wiFiConfig.checkPWDVail() || !wiFiConfig.checkSSIDVail()) {
            callback.onResult(CheckStatus.ERROR_WIFI_PARAMS.getCode(), CheckStatus.ERROR_WIFI_PARAMS.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectDeviceSetWiFi--参数错误：" + CheckStatus.ERROR_WIFI_PARAMS.getMsg());
            return;
        }
        // The WiFi config is stored before connectDevice runs its own checks, so it stays on the
        // receiver even if connectDevice then rejects the call.
        connectionStateReceiver.setWifiConfig(wiFiConfig);
        connectDevice(device, user, callback);
    }

    /**
     * 连接wsp双模秤
     */
    public void connectWspDevice(QNBleDevice device, QNWspConfig config, QNResultCallback callback) {
        // A null callback ends the call silently, as in connectDevice; the checks below report
        // through the callback in the order written, so the first failure decides the code.
        if (null == callback) {
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--callback==null");
            return;
        }
        if (!sdkChecked) {
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--还未初始化就调用了此方法");
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--device==null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        if (config == null) {
            QNLogUtils.logAndWrite(TAG, "QNWspConfig--config==null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }

        // Only type 140 is accepted; connectDevice and connectDeviceSetWiFi are the paths for
        // other types.
        if (device.getDeviceType() != 140) {
            callback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--设备异常，该方法只支持wsp双模秤：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        }

        // Outside visitor mode isChange and isRegist must not both be true; in visitor mode the
        // pair is not checked at all.
        if (!config.isVisitor() && (config.isChange() && config.isRegist())) {
            QNLogUtils.logAndWrite(TAG, "connectWspDevice-isChange属性和isRegist属性，只允许其中一个为true");
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }


        if (null == dataEventReceiver) {
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--mDataEventReceiver==null");
            checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        if (null == scaleEventReceiver) {
            QNLogUtils.error(TAG, "connectWspDevice--mScaleEventReceiver==null");
            checkStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        if (!checkBle(callback)) {
            return;
        }

        BleUser bleUser;

        // Without a current user a bare BleUser is built with index and key -1, birthday now and
        // no visitor mode or sync, and a QNUser is filled from it so the code below can still read
        // shape, goal and athlete type.
        QNUser user = config.getCurUser();
        if (user == null) {
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            user = new QNUser();
            user.applyBleUser(bleUser);
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--未设置用户信息直接进行配网");
        } else {
            bleUser = user.toBleUser(user);
        }

        // bow秤校验经纬度
        if (device.isSupportBow()) {
            // The coordinates are only checked for scales that report bow support, and having
            // neither or only one of them set just logs and continues with the values as given.
            String longitude = config.getLongitude();
            String latitude = config.getLatitude();
            if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                QNLogUtils.logAndWrite(TAG, "connectWspDevice--bow秤QNWspConfig没有同时设置经纬度");
            } else {
                // Both values must pass CoordinateUtils.isValid; they are then normalised and
                // written back into the caller's config, which is later copied to the scale.
                if (CoordinateUtils.isValid(longitude) && CoordinateUtils.isValid(latitude)) {
                    config.setLongitude(CoordinateUtils.normalize(longitude));
                    config.setLatitude(CoordinateUtils.normalize(latitude));
                } else {
                    QNLogUtils.logAndWrite(TAG, "connectWspDevice--bow秤QNWspConfig设置的经纬度格式不匹配");
                    checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                    return;
                }
            }
        }

        // From here device, user and receivers are updated before the algorithm, secret, index and
        // WiFi checks, so those later failures leave them already changed.
        currentDevice = device;
        currentUser = user;

        if (connectionStateReceiver != null) {
            connectionStateReceiver.setDevice(device);
        }
        if (dataEventReceiver != null) {
            dataEventReceiver.addDevice(device);
            dataEventReceiver.setUser(user);
        }
        if (scaleEventReceiver != null) {
            scaleEventReceiver.addDevice(device);
            scaleEventReceiver.setUser(user);
        }

        // The unit and algorithm steps match connectDevice: a null config counts as unit 0, and
        // labels 0 and 10 fall back to the device's measure method.
        QNConfig qnConfig = ConfigHolder.getInstance().getConfig();
        int transUnit = UnitConverter.toScaleUnit(qnConfig == null ? 0 : qnConfig.getUnit());

        BleScaleConfig scaleConfig = new BleScaleConfig();
        scaleConfig.setScaleUnit(transUnit);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        BleScale bleScale = new BleScale();
        //匹配算法
        int alg = AlgorithmMatcher.match(user.getUserShape(), user.getUserGoal());
        if (alg == -1) {
            checkStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectWspDevice--匹配算法失败:" + checkStatus.getMsg());
            return;
        }
        if (alg == 0 || alg == 10) {
            alg = device.getMeasureMethod();
        }
        bleScale.setAlgorithm(alg);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());

        // Bow, coordinates, serial-number reading, screen delay and eight-electrode support are
        // copied onto the scale here, so the WSP service receives them all with one start call.
        bleScale.setResistanceDisrupt(true);
        bleScale.setSupportBow(device.isSupportBow());
        bleScale.setLongitude(config.getLongitude());
        bleScale.setLatitude(config.getLatitude());
        bleScale.setReadSN(config.isReadSN());
        bleScale.setDelayScreenOff(config.isDelayScreenOff());
        bleScale.setSupportWSPEight(device.isSupportEightElectrodes());
        int scaleType = ScaleType.SCALE_BLE_DOUBLE_WSP;
        QNLogUtils.logAndWrite(TAG, "connectWspDevice--秤类型:" + device.getDeviceType());

        bleScale.setScaleCategory(scaleType);

        // The adjusted value replaces the user's algorithm while the scale keeps the raw match,
        // and both are logged for comparison.
        bleUser.setAlgorithm(AlgorithmMatcher.adjust(bleUser.getAthleteType(), alg));
        QNLogUtils.logAndWrite(TAG, "connectWspDevice--使用算法:" + alg
                + ", 转化后的wsp算法：" + bleUser.getAlgorithm());

        //1:添加 删除用户的信息集合
        if (!config.getDeleteUsers().isEmpty()) {
            // Each index to delete becomes a VisitUser in the process-wide WspUserDeleteConfig;
            // the list is only replaced when this config has entries, so an empty list leaves an
            // earlier call's list in place.
            List<VisitUser> visitUsers = new ArrayList<>();
            for (Integer index : config.getDeleteUsers()) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(index);
                visitUsers.add(visitUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUsers);
        }

        // The visitor, register and login rules apply only when the caller supplied a user; the
        // bare user built above skips them all.
        if (config.getCurUser() != null) {
            //2:游客模式需要同步用户信息
            if (config.isVisitor()) {
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else {

                // Registering sets index -1 and requires a secret from 1 to 9999, so 0 or 10000 is
                // rejected with ERROR_WSP_USER_SECRET.
                if (config.isRegist()) {
                    //需要注册新用户
                    bleUser.setUserIndex(-1);
                    if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                        QNLogUtils.logAndWrite(TAG, "connectWspDevice--传入的用户secret错误：" + config.getCurUser().getSecret());
                        callback.onResult(CheckStatus.ERROR_WSP_USER_SECRET.getCode(), CheckStatus.ERROR_WSP_USER_SECRET.getMsg());
                        return;
                    }
                } else {

                    //登陆已经注册过的用户
                    if (!bleUser.isVisitorMode()) {
                        // A non-visitor login needs an index from 1 to 8; index 0 or 9 is rejected
                        // with ERROR_WSP_USER_INDEX.
                        if (config.getCurUser().getIndex() < 1 || config.getCurUser().getIndex() > 8) {
                            QNLogUtils.logAndWrite(TAG, "connectWspDevice--QNWspConfig中传入的用户index错误：" + config.getCurUser().getIndex());
                            callback.onResult(CheckStatus.ERROR_WSP_USER_INDEX.getCode(), CheckStatus.ERROR_WSP_USER_INDEX.getMsg());
                            return;
                        }

                        // A change request only turns on user info sync; the index checked above
                        // is kept.
                        if (config.isChange()) {
                            //修改已配网设备信息
                            bleUser.setNeedSyncUserInfo(true);
                        }
                    }
                }
            }

        }

        // A WiFi config needs a non-empty SSID, data URL, OTA URL and encryption key; the password
        // is not checked and may be empty.
        if (config.getWifiConfig() != null) {

            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite(TAG, "connectWspDevice-wifi 配置名称为null");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }

            if (TextUtils.isEmpty(config.getDataUrl())) {
                QNLogUtils.logAndWrite(TAG, "connectWspDevice-dataUrl 为空");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }

            if (TextUtils.isEmpty(config.getOtaUrl())) {
                QNLogUtils.logAndWrite(TAG, "connectWspDevice-otaUrl 为空");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }

            if (TextUtils.isEmpty(config.getEncryption())) {
                QNLogUtils.logAndWrite(TAG, "connectWspDevice-encryption 为空");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }

            // The encryption key must be exactly 16 characters, so a 15 or 17 character key is
            // rejected with ERROR_ILLEGAL_ARGUMENT.
            if (config.getEncryption().length() != 16) {
                QNLogUtils.logAndWrite(TAG, "connectWspDevice-encryption密钥长度错误，长度应该为16");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }

            // The WiFi info is kept in a field as well as passed to the scale, so it outlives this
            // call.
            wspWiFiInfo = new WSPWiFIInfo();
            wspWiFiInfo.setEncryptionKey(config.getEncryption());
            wspWiFiInfo.setFotaUrl(config.getOtaUrl());
            wspWiFiInfo.setServerUrl(config.getDataUrl());
            wspWiFiInfo.setWifiPassword(config.getWifiConfig().getPwd());
            wspWiFiInfo.setWifiName(config.getWifiConfig().getSsid());

            // 只记录WiFi名称，不记录密码和密钥
            QNLogUtils.logAndWrite(TAG, "connectWspDevice-设置的WiFi信息为：" + config.getWifiConfig().getSsid());

            bleScale.setWspWiFIInfo(wspWiFiInfo);

        } else {
            // A null value tells the scale there is nothing to provision, while the wspWiFiInfo
            // field keeps the value from an earlier call.
            bleScale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite(TAG, "connectWspDevice-配网信息为空");
        }

        // OK below means only that the WSP service was started; pairing and provisioning results
        // arrive later through the scale event receiver.
        ScaleWspBleService.start(appContext, bleScale, bleUser);

        checkStatus = CheckStatus.OK;
        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        QNLogUtils.log(TAG, "connectWspDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * The QNUnit target is converted to the scale unit first, so callers pass the same unit values
     * they use in QNConfig.
     */
    public String convertWeightWithTargetUnit(double sourseWeight, int targetUnit) {
        int scaleUnit = UnitConverter.toScaleUnit(targetUnit);
        return WeightUnitFormatter.formatWithUnit(sourseWeight, scaleUnit);
    }

    /**
     * Reduces the device to its mac and shares disconnectMac with the mac overload, so both follow
     * the same matching and delay rules.
     */
    public void disconnectDevice(QNBleDevice bleDevice, QNResultCallback callback) {
        if (null == callback) {
            QNLogUtils.logAndWrite(TAG, "disconnectDevice--callback==null");
            return;
        }
        if (!sdkChecked) {
            QNLogUtils.logAndWrite(TAG, "disconnectDevice--未初始化就调用了此方法");
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        if (bleDevice == null) {
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "disconnectDevice--设置断开的设备为Null");
            return;
        }
        // The mac is passed as the device reports it, with no empty check; the mac overload
        // rejects empty strings before reaching disconnectMac.
        disconnectMac(bleDevice.getMac(), callback);
    }

    public void disconnectDevice(String mac, QNResultCallback callback) {
        if (null == callback) {
            QNLogUtils.logAndWrite(TAG, "disconnectDevice--callback==null");
            return;
        }
        if (!sdkChecked) {
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "disconnectDevice--还未初始化就调用了此方法");
            return;
        }
        // Both null and empty strings are rejected, since TextUtils.isEmpty covers both.
        if (TextUtils.isEmpty(mac)) {
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "设置断开的设备mac为Null");
            return;
        }
        disconnectMac(mac, callback);
    }

    /**
     * Rebuilds measurement data from raw values plus an encrypted hash: the hash must decrypt to
     * JSON whose model id, weight, time, heart rate and both resistances agree with the arguments,
     * otherwise null is returned, and a missing JSON key is caught as a JSONException with the
     * same null result.
     */
    public QNScaleData generateScaleData(QNUser qnUser, String modelId, double weight, int resistance50, int resistance500, int heartRate, String hash, Date measureTime) {
        QNScaleStoreData scaleStoreData = new QNScaleStoreData();
        // A null decryption result is the only hash failure checked before parsing; malformed JSON
        // falls to the catch below.
        String json = EncryptUtils.decrypt(hash);
        QNLogUtils.error("dataJson=", json);
        if (json == null) {
            QNLogUtils.logAndWrite(TAG, "hmac 不合法，无法进行解析");
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String hModelId = jsonObject.getString("model_id");
            Double hWeight = jsonObject.getDouble("weight");
            Object hMeaureTime = jsonObject.get("measure_time");// yyyy-MM-dd HH:mm:ss 或10位时间戳
            int hResistance50 = jsonObject.getInt("resistance_50");
            int hResistance500 = jsonObject.getInt("resistance_500");
            int hHeartRate = jsonObject.getInt("heart_rate");
            // Weights are compared as doubles with exact inequality, so 70.0 and 70.00001 are
            // treated as different.
            if (hWeight.doubleValue() != weight) {
                QNLogUtils.logAndWrite(TAG, "体重不一致,weight=" + weight + ",hWeight=" + hWeight);
                return null;
            }
            //判断上传的时间是时间戳还是 yyyy-MM-dd HH:mm:ss格式
            String uploadTime = "";
            // The JSON time decides the format of the argument: a string means measureTime is
            // formatted as yyyy-MM-dd HH:mm:ss in the default time zone, any other value means
            // whole seconds, so 1999 ms becomes 1.
            if (hMeaureTime instanceof String) {
                //代表时间格式为： yyyy-MM-dd HH:mm:ss的格式
                uploadTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(measureTime);
            } else {
                //时间戳
                uploadTime = String.valueOf(measureTime.getTime() / 1000);
            }

            // Both sides are compared as strings ignoring case, so a numeric JSON time must match
            // the seconds value digit for digit.
            if (!String.valueOf(hMeaureTime).equalsIgnoreCase(uploadTime)) {

                QNLogUtils.logAndWrite(TAG, "上传时间不一致,measureTime=" + uploadTime + ",hMeaureTime=" + hMeaureTime);
                return null;
            }
            // An empty or different model id in the hash rejects the data even when the other
            // values match.
            if (TextUtils.isEmpty(hModelId) || !hModelId.equals(modelId)) {
                QNLogUtils.logAndWrite(TAG, "服务器返回设备型号为空或者与modelId不一致,hModel_id=" + hModelId + "modeId： " + modelId);
                return null;
            }
            if (hHeartRate != heartRate) {
                QNLogUtils.logAndWrite(TAG, "心率不一致,heartRate=" + heartRate + ",hHeartRate=" + hHeartRate);
                return null;
            }
            // The resistances are ints, so a difference above 0.5 means any difference of 1 or
            // more; in practice both must be equal.
            if (Math.abs(resistance50 - hResistance50) > 0.5 || Math.abs(resistance500 - hResistance500) > 0.5) {
                QNLogUtils.logAndWrite(TAG, "阻抗不一致,resistance=" + resistance50 + ",hResistance_50=" + hResistance50);
                QNLogUtils.logAndWrite(TAG, "阻抗不一致,secResistance=" + resistance500 + ",hResistance_500=" + hResistance500);
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite(TAG, "generateScaleData 加密字符串解析错误:" + e.getMessage());
            return null;
        }
        // The device is rebuilt from the model id and the hash itself, the same way
        // buildFlutterDevice does it.
        QNBleDevice device = new QNBleDevice().setDeviceInfo(modelId, hash);
        scaleStoreData.setUser(qnUser);
        scaleStoreData.setWeight(weight);
        // With resistance50 500 and resistance500 400: pdn50 is 750 and pdn500 is 1200 - 750 =
        // 450, so resistance50 is stored as 450 and resistance500 as 750 - 400 = 350.
        double pdn50 = resistance50 * 1.5;

        double pdn500 = (resistance500 * 3) - pdn50;
        // 四舍五入
        scaleStoreData.setResistance50(new BigDecimal(String.valueOf(pdn500)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        // Rounding goes through BigDecimal with HALF_UP: with resistance50 501 and resistance500
        // 400, 448.5 becomes 449 and 751.5 - 400 = 351.5 becomes 352.
        scaleStoreData.setResistance500(new BigDecimal(String.valueOf(pdn50 - resistance500)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        scaleStoreData.setHeartRate(heartRate);
        scaleStoreData.setDevice(device);
        return scaleStoreData.generateScaleData();
    }

    /**
     * The constructor installs a config, so the fallback matters only if ConfigHolder has been
     * cleared; a fallback object is not stored, so changes made to it reach no other code.
     */
    public QNConfig getConfig() {
        QNConfig config = ConfigHolder.getInstance().getConfig();
        return null == config ? new QNConfig() : config;
    }

    /**
     * Returns the ordinal of a QNBLEState chosen in priority order: unsupported, then missing
     * BLUETOOTH permission, then the adapter's enabled flag picks powered on or off.
     */
    public int getCurSystemBleState() {
        return (!BleUtils.isSupportBLE(appContext) ? QNBLEState.Unsupported
                : !BleUtils.hasPermission(appContext, "android.permission.BLUETOOTH") ? QNBLEState.Unauthiorized
                : BleUtils.getBluetoothAdapter(appContext).isEnabled() ? QNBLEState.PoweredOn
                : QNBLEState.PoweredOff).ordinal();
    }

    /**
     * Path-based init: after the argument and BLE checks it stores the app id and callback and
     * starts InitAsyncTask, which reads and decodes the file and reports the result from inside
     * the task.
     */
    public void initSdk(String appId, String filePath, QNResultCallback callback) {
        //初始化问题过滤
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite(TAG, "initSdk--appId为null");
            checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        // Only null is rejected here; an empty path reaches the task, whose doInBackground logs it
        // and reports nothing.
        if (filePath == null) {
            QNLogUtils.logAndWrite(TAG, "initSdk--firstDataFile为null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(appContext)) {
            checkStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        // The app id is stored before the file is verified; decodeFileData and checkPackageName
        // both compare against this stored value.
        this.appId = appId;
        try {
            initCallback = callback;
            // If execute throws, the catch reports ERROR_ILLEGAL_ARGUMENT, and initCallback stays
            // set because onPostExecute never runs.
            InitAsyncTask asyncTask = new InitAsyncTask(this);
            asyncTask.execute(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite(TAG, "读取文件数据异常：" + e.toString());
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        }
        // Receivers are registered right after the task starts, without waiting for its result and
        // also after the catch, so each call that passes the argument checks creates a new
        // receiver pair.
        registerConnectionReceivers();
    }

    /**
     * Synchronous init from already loaded file content: it decrypts, parses and checks the data
     * on the calling thread, loads it into DeviceModelRegistry and reports through
     * verifyPackageName before registering the connection receivers.
     */
    public void initSdk(String appId, String fileData, boolean localMode, QNResultCallback callback) {
        //初始化问题过滤
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite(TAG, "initSdk--appId为null");
            checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        // Empty content is rejected as well as null, unlike the path overload, which only rejects
        // null.
        if (TextUtils.isEmpty(fileData)) {
            QNLogUtils.error(TAG, "initSdk--fileContent为null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(appContext)) {
            checkStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;


        this.initCallback = callback;
        // 去除换行符和首尾空白
        String decodeData = EncryptUtils.decrypt(fileData.replaceAll("\\n", "").trim());
        QNLogUtils.log(TAG, "decodeFileData：" + decodeData);
        // Only newline characters are removed before decryption; a carriage return survives unless
        // it sits at either end, where trim removes it.
        FileData data = FileDataParser.parseFileData(decodeData);


        if (data == null) {
            QNLogUtils.logAndWrite(TAG, "decodeFileData--解析出来的数据异常：" + decodeData);
            checkStatus = CheckStatus.ERROR_INIT_FILE;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        // The app id comparison ignores case, while checkPackageName later compares it with
        // DeviceModelRegistry.appId exactly.
        if (!appId.equalsIgnoreCase(data.getAppId())) {
            checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            QNLogUtils.logAndWrite(TAG, "decodeFileData--APPID异常：" + data.getAppId());
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        // An empty package list allows any package; otherwise the raw list string must contain
        // this app's package name.
        if (!TextUtils.isEmpty(data.getPackageNameArray())
                && !data.getPackageNameArray().contains(appContext.getPackageName())) {
            checkStatus = CheckStatus.ERROR_PACKAGE_NAME;
            QNLogUtils.logAndWrite(TAG, "decodeFileData--包名异常：");
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        // 本地数据
        DeviceModelRegistry.loadFromFileData(data);
        // This path never fills allowedPackageNames, so checkPackageName sees an empty list
        // (unless an earlier init filled it) and passes on the app id comparison alone.
        verifyPackageName(callback);
        registerConnectionReceivers();
    }

    /**
     * URI-based init: the URI is turned into a file path and then follows the same asynchronous
     * path as the file-path overload.
     */
    public void initSdk(String appId, URI uri, QNResultCallback callback) {
        //初始化问题过滤
        if (callback == null) {
            QNLogUtils.logAndWrite(TAG, "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite(TAG, "initSdk--appId为null");
            checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        if (uri == null) {
            QNLogUtils.logAndWrite(TAG, "initSdk--uri为null");
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(appContext)) {
            checkStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.error(TAG, "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;

        try {
            // new File(URI) throws IllegalArgumentException for a URI that is not an absolute file
            // URI, which the catch reports as ERROR_ILLEGAL_ARGUMENT.
            File file = new File(uri);
            String filePath = file.getAbsolutePath();
            initCallback = callback;
            InitAsyncTask asyncTask = new InitAsyncTask(this);
            asyncTask.execute(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite(TAG, "uri异常：" + e.toString());
            checkStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        }
        // As in the file-path overload, receivers are registered whether the task started or the
        // catch ran.
        registerConnectionReceivers();
    }

    /**
     * Registers a WiFi-capable scale with the server through RegisterTask, skipping the request
     * when its mac is already in registeredMacs; type 140 is rejected first with its own log line.
     */
    public void registerWiFiBleDevice(QNBleDevice bleDevice, QNResultCallback callback) {
        // 传过来的设备是wsp双模秤
        if (bleDevice.getDeviceType() == 140) {
            callback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite(TAG, "connectDeviceSetWiFi--设备异常，该方法不支持wsp双模秤：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        }

        // Only type 100 with WiFi support passes; any other type, or a type 100 without WiFi, gets
        // ERROR_DEVICE_TYPE.
        if (bleDevice.getDeviceType() != 100 || !bleDevice.isSupportWifi()) {
            callback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite(TAG, "registerWiFiBleDevice--设备异常，非双模称：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        }
        // A mac already in registeredMacs gives OK at once without a network request.
        if (registeredMacs.size() <= 0 || !registeredMacs.contains(bleDevice.getMac())) {
            try {
                // The task receives the stored app id, the mac and the model id, along with the
                // callback and the shared registeredMacs list.
                RegisterTask registerTask = new RegisterTask(this, callback, registeredMacs);
                registerTask.execute(appId, bleDevice.getMac(), bleDevice.getModeId());
            } catch (Exception e) {
                e.printStackTrace();
                QNLogUtils.logAndWrite(TAG, "registerWiFiBleDevice--注册请求异常：" + e.toString());
                checkStatus = CheckStatus.ERROR_REGISTER_DEVICE;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            }
        } else {
            // The cached-success path reports OK synchronously, while a new registration reports
            // later from the task.
            checkStatus = CheckStatus.OK;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        }
    }

    /**
     * Silently ignores the call if BLE is unsupported, the SDK is not checked, or the listener is
     * null, and there is no callback for any of these.
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener connectionChangeListener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite(TAG, "setBleConnectionChangeListener--手机设备不支持蓝牙BLE");
            return;
        }
        // Before init the connection receiver does not exist yet, so the listener could not be
        // attached anyway.
        if (!sdkChecked) {
            QNLogUtils.logAndWrite(TAG, "setBleConnectionChangeListener--还未初始化就调用了此方法");
            return;
        }
        if (null == connectionChangeListener) {
            QNLogUtils.logAndWrite(TAG, "setBleConnectionChangeListener--listener==null");
            return;
        }
        QNLogUtils.logAndWrite(TAG, "setBleConnectionChangeListener--设置连接状态监听");
        // The current device is pushed together with the listener, so a listener set after
        // connecting still hears about the device already in use.
        if (null != connectionStateReceiver) {
            connectionStateReceiver.setListener(connectionChangeListener);
            connectionStateReceiver.setDevice(currentDevice);
        }
    }

    /**
     * A null listener tears discovery down; a non-null one replaces the receiver so exactly one
     * DeviceDiscoveryReceiver stays registered, without any SDK check.
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener listener) {
        // After this branch discoveryListener still holds the old listener, but
        // startBleDeviceDiscovery also needs discoveryReceiver, which is now null, so scanning
        // cannot start until a new listener is set.
        if (null == listener) {
            // 当手动设置为null时要关闭扫描接收器
            if (discoveryReceiver != null) {
                discoveryReceiver.stopScan();
                try {
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                discoveryReceiver = null;
            }
            QNLogUtils.logAndWrite(TAG, "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener为null");
            return;
        }
        // 防止多次setBleDeviceDiscoveryListener注册多个接收器
        if (discoveryReceiver != null) {
            // The old receiver is unregistered but its stopScan is not called, so a scan already
            // running keeps going and its events reach the new receiver.
            try {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        discoveryListener = listener;
        discoveryReceiver = new DeviceDiscoveryReceiver(listener, handler, appContext);
        // The receiver listens on LocalBroadcastManager for device-found, scan-start, scan-stop
        // and scan-failure actions, all posted inside this process.
        IntentFilter supportFilter = new IntentFilter();
        supportFilter.addAction("action_device_appear");
        supportFilter.addAction("action_start_scan");
        supportFilter.addAction("action_stop_scan");
        supportFilter.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(discoveryReceiver, supportFilter);
        QNLogUtils.logAndWrite(TAG, "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener成功");
    }

    /**
     * The unsupported and unauthorised cases are sent straight to the listener and the method
     * returns without storing it.
     */
    public void setBleStateListener(QNBleStateListener stateListener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite(TAG, "setBleStateListener--手机设备不支持蓝牙BLE");
            stateListener.onBleSystemState(QNBLEState.Unsupported);
            return;
        }
        // Only the BLUETOOTH permission is checked, the same one getCurSystemBleState uses.
        if (!BleUtils.hasPermission(appContext, "android.permission.BLUETOOTH")) {
            QNLogUtils.logAndWrite(TAG, "setBleStateListener--手机未打开蓝牙权限");
            stateListener.onBleSystemState(QNBLEState.Unauthiorized);
            return;
        }
        // A null listener unregisters the adapter receiver and drops it; only a later initSdk
        // creates a new one.
        if (stateListener == null) {
            QNLogUtils.logAndWrite(TAG, "setBleStateListener--listener==null");
            if (bluetoothStateReceiver != null) {
                // Unregistered from appContext, matching registerConnectionReceivers, because this
                // receiver was registered there and not with LocalBroadcastManager.
                appContext.unregisterReceiver(bluetoothStateReceiver);
                bluetoothStateReceiver = null;
            }
            return;
        }
        // bluetoothStateReceiver is created in initSdk; before init the listener is ignored, as in
        // setBleConnectionChangeListener.
        if (bluetoothStateReceiver != null) {
            bluetoothStateReceiver.setListener(stateListener);
        }
    }

    /**
     * A null listener unregisters and clears both receivers; a non-null one replaces both, without
     * any SDK check.
     */
    public void setDataListener(QNScaleDataListener listener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite(TAG, "setDataListener--手机设备不支持蓝牙BLE");
            return;
        }
        // After this branch the connect methods and buildProtocolHandler fail with
        // ERROR_MISS_DATA_LISTENER until a listener is set again.
        if (listener == null) {
            QNLogUtils.logAndWrite(TAG, "setDataListener--listener==null");
            if (null != dataEventReceiver) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataEventReceiver);
                dataEventReceiver = null;
            }

            if (scaleEventReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleEventReceiver);
                scaleEventReceiver = null;
            }
        } else {
            QNLogUtils.log(TAG, "setDataListener--设置蓝牙数据监听");
            // The receivers start with the current device and user. Later connects update them
            // through addDevice and setUser. Receivers of an earlier listener are unregistered first.
            if (null != dataEventReceiver) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataEventReceiver);
            }
            // Data events such as weight, real-time data, stored data and battery reach the
            // listener through this receiver.
            dataEventReceiver = new DataEventReceiver(currentDevice, currentUser, listener);
            registerDataReceivers();
            QNLogUtils.log(TAG, "setDataListener--设置秤事件监听");
            if (scaleEventReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleEventReceiver);
            }
            // User management, sync and bow events reach the same listener through this second
            // receiver.
            scaleEventReceiver = new ScaleEventReceiver(currentDevice, currentUser, listener);
            registerScaleReceivers();
        }
    }

    /**
     * Always installs a new external log listener; passing null does not clear it but makes
     * forwarding do nothing, and maxFileSave always returns 1.
     */
    public void setLogListener(QNLogListener logListener) {
        QNExternalLogManager.getInstance().setQnExternalLogListener(new QNExternalLogListener() {
            @Override
            public int maxFileSave() {
                return 1;
            }

            @Override
            public void onExternalLog(String log) {
                if (null != logListener) {
                    logListener.onLog(log);
                }
            }
        });
    }

    public void setNotificationInfo(String contentTitle, String contentText, QNResultCallback callback) {
        if (null == callback) {
            QNLogUtils.logAndWrite(TAG, "setNotificationInfo--callback==null");
            return;
        }
        // Before init this reports the stored checkStatus unchanged instead of setting
        // ERROR_NOT_INIT_SDK, so the code is whatever the last call left.
        if (!sdkChecked) {
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "setNotificationInfo--" + checkStatus.getMsg());
            return;
        }
        // After init the call only reports OK.
        checkStatus = CheckStatus.OK;
        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
    }

    /**
     * Scanning needs, in order, an initialised SDK, a discovery listener with its receiver, and a
     * passing checkBle, which reports its own failure.
     */
    public void startBleDeviceDiscovery(QNResultCallback callback) {
        if (null == callback) {
            QNLogUtils.logAndWrite(TAG, "startBleDeviceDiscovery--callback为null");
            return;
        }
        if (!sdkChecked) {
            checkStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite(TAG, "startBleDeviceDiscovery还未初始化就调用了此方法");
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            return;
        }
        // Both must be set, so a listener cleared through setBleDeviceDiscoveryListener(null)
        // blocks scanning even though the field still holds the old listener.
        if (discoveryListener == null || discoveryReceiver == null) {
            checkStatus = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
            callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            QNLogUtils.logAndWrite(TAG, "startBleDeviceDiscovery--但是没有设置扫描监听");
            return;
        }
        if (!checkBle(callback)) {
            QNLogUtils.logAndWrite(TAG, "startBleDeviceDiscovery--蓝牙检测未通过，未开启扫描");
            return;
        }

        // A missing config means the GPS check stays on and no enhanced advertising is started.
        QNConfig config = ConfigHolder.getInstance().getConfig();
        boolean notCheckGPS = false;
        if (config != null) {
            notCheckGPS = config.isNotCheckGPS();
            if (config.isEnhanceBleBroadcast()) {
                advertiseEnhanced(config);
            }
        }

        // The three-argument startScan is used only when the GPS check is skipped; otherwise the
        // two-argument form is called.
        if (notCheckGPS) {
            BleScanService.startScan(appContext, SCAN_ID, notCheckGPS);
        } else {
            BleScanService.startScan(appContext, SCAN_ID);
        }

        QNLogUtils.log(TAG, "startBleDeviceDiscovery--开始蓝牙扫描");
        checkStatus = CheckStatus.OK;
        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
    }

    /**
     * Stops enhanced advertising when enabled, then stops scanning unless a device is current,
     * reporting the stored checkStatus rather than a fresh OK.
     */
    public void stopBleDeviceDiscovery(QNResultCallback callback) {
        QNConfig config = ConfigHolder.getInstance().getConfig();
        if (config != null && config.isEnhanceBleBroadcast()) {
            stopAdvertise();
        }

        // While a device is current the scan is never stopped here, because the broadcast scale
        // types depend on the running scan.
        if (currentDevice != null) {
            // For types 120, 121, 123 and 124 the listener is told scanning stopped and the
            // callback runs; any other current device type returns with no callback at all.
            if (discoveryListener != null
                    && (currentDevice.getDeviceType() == 124
                    || currentDevice.getDeviceType() == 121
                    || currentDevice.getDeviceType() == 120
                    || currentDevice.getDeviceType() == 123)) {
                discoveryListener.onStopScan();
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
            }
            return;
        }
        // With no current device the receiver stops the scan, if one is registered.
        if (discoveryReceiver != null) {
            discoveryReceiver.stopScan();
            QNLogUtils.logAndWrite(TAG, "stopBleDeviceDiscovery--停止蓝牙扫描");
        }
        if (null == callback) {
            QNLogUtils.logAndWrite(TAG, "stopBleDeviceDiscovery--callback==null");
            return;
        }
        // The reported code is the last stored checkStatus, so an earlier failure from another
        // call is reported here unchanged.
        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
    }


    /**
     * Stops the advertisement started by advertiseEnhanced; the status callbacks passed here are
     * empty.
     */
    private void stopAdvertise() {
        QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                    @Override
                    public void onStartSuccess() {

                    }

                    @Override
                    public void onStartFailure() {

                    }
                })
                .stop(appContext);
    }

    /**
     * Final step of every init path: on OK it installs a default scan config and opens the SDK,
     * and on any other status it keeps it closed, reporting either result when a callback exists.
     */
    private void verifyPackageName(QNResultCallback callback) {
        // checkPackageName resets sdkChecked and sets checkStatus, so the status tested below is
        // always the one it just computed.
        checkPackageName(appId);
        if (checkStatus.equals(CheckStatus.OK)) {
            QNLogUtils.log(TAG, "包名校验成功");
            // A default scan config is installed before the SDK opens, so the first
            // startBleDeviceDiscovery already has one.
            ScanConfig config = ScanConfig.builder().build();
            ScanConfigManager.getInstance().setConfig(config);
            sdkChecked = true;
            if (callback != null) callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        } else {
            QNLogUtils.log(TAG, "包名校验失败：" + checkStatus.getMsg());
            sdkChecked = false;
            if (callback != null) callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
        }
    }

    /**
     * Refreshes the configuration from the server at most once per 30 minutes per app id, falling
     * back to the stored file or plain verification when the request fails.
     */
    private void requestServerData(String appId, QNResultCallback callback) {
        // A missing timestamp reads as 0, so the first call for an app id always goes to the
        // server.
        long requestTime = timestampCache.getTimestamp(appId, 0L);
        // 距上次请求时间在30分钟内，直接访问本地数据
        if (System.currentTimeMillis() - requestTime < 30 * 60 * 1000) {
            // 30 * 60 * 1000 is 1,800,000 ms; a request 1,000,000 ms after the last one reads the
            // stored file instead.
            String filePath = FileUtils.getSdkFilePath(appContext);
            loadFirstDataFile(filePath, true, callback);
            return;
        }
        // This runs on the thread that called it; from the asynchronous init path that is inside
        // InitAsyncTask.doInBackground.
        try {
            // 请求服务器数据
            String response = NetUtils.requestSdkInit(appId);
            String decodeData = EncryptUtils.decrypt(response);
            QNLogUtils.companyLog(TAG, "请求结果:", decodeData);

            // The decrypted response must be JSON with a code field; a missing field or unparsable
            // text falls to the catch.
            JSONObject jsonObject = new JSONObject(decodeData);
            String code = jsonObject.getString("code");
            // Code 50000 is reported as an invalid app id with no fallback to the stored file.
            if (code.equalsIgnoreCase("50000")) {
                checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            } else if (code.equalsIgnoreCase("20001")) {
                // Code 20001 is thrown as an exception so the catch falls back to the stored file.
                QNLogUtils.logAndWrite(TAG, "请求服务器数据时，服务器提示频繁");
                throw new Exception("请求服务器数据时，服务器提示频繁");
            } else {
                // 替换本地文件，存储请求到的数据
                timestampCache.putTimestamp(appId, System.currentTimeMillis());
                // The timestamp is stored before the write, so a failed write still blocks new
                // requests for 30 minutes; the raw encrypted response is written, and it is
                // decrypted again when read.
                boolean success = FileUtils.writeSdkFile(appContext, response);
                if (success) {
                    String filePath = FileUtils.getSdkFilePath(appContext);
                    loadFirstDataFile(filePath, true, callback);
                } else {
                    QNLogUtils.logAndWrite(TAG, "写文件到本地时出错");
                    throw new Exception("写文件到本地时出错");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite(TAG, "请求异常" + e.getLocalizedMessage());
            // 出现异常时，本地无配置文件则直接校验包名，有文件则读取本地配置文件
            boolean config = FileUtils.sdkFileExists(appContext);
            // Without a stored file only the app id and package check remain, using what the
            // registry already holds.
            if (!config) {
                QNLogUtils.log(TAG, "在线模式，请求设备信息没有成功过；initSdk--" + e.toString());
                verifyPackageName(callback);
            } else {
                // 读取本地文件内容
                String filePath = FileUtils.getSdkFilePath(appContext);
                loadFirstDataFile(filePath, true, callback);
            }
        }
    }


    /**
     * Reads a configuration file, strips newlines and hands non-empty content to decodeFileData;
     * every other outcome ends in ERROR_FIRST_DATA_FILE_URI.
     */
    private void loadFirstDataFile(String firstDataFile, boolean isLocal, QNResultCallback callback) {
        // FileUtils.resourceExists decides whether the path can be read; a missing file skips
        // straight to the error report.
        if (!FileUtils.resourceExists(appContext, firstDataFile)) {
            QNLogUtils.error(TAG, "initSdk--初始化文件地址错误,firstDataFilePath:" + firstDataFile);
        } else {
            String initFileData = FileUtils.readFileContent(appContext, firstDataFile).replaceAll("\\n", "").trim();
            QNLogUtils.log(TAG, "initSdk--初始化文件读取数据:" + initFileData + "；" + "isLocal：" + isLocal);
            // Empty content logs its own message but ends with the same ERROR_FIRST_DATA_FILE_URI
            // as a missing file.
            if (null == initFileData) {
                QNLogUtils.error(TAG, "initSdk--初始化文件地址错误");
            } else if (!initFileData.isEmpty()) {
                decodeFileData(initFileData, isLocal, callback);
                return;
            } else {
                QNLogUtils.error(TAG, "initSdk--初始化文件读取数据异常,数据为空");
            }
        }
        // Shared failure tail; the success path returns above after decodeFileData has reported.
        checkStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
    }

    /**
     * Sets checkStatus from the app id and package name and never reports; sdkChecked is cleared
     * first, so the SDK stays closed until verifyPackageName sees OK.
     */
    private void checkPackageName(String appId1) {
        sdkChecked = false;
        String localAppId = DeviceModelRegistry.appId;
        // The app id must match DeviceModelRegistry.appId exactly and case-sensitively.
        if (appId1 != null) {
            if (!appId1.equals(localAppId)) {
                checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            } else {
                // With a non-empty list the app's package name must equal one entry exactly.
                if (!allowedPackageNames.isEmpty()) {
                    String pkgName = appContext.getPackageName();
                    boolean pkg = false;
                    for (String packageName : allowedPackageNames) {
                        if (packageName.equals(pkgName)) {
                            pkg = true;
                            break;
                        }
                    }
                    if (pkg) {
                        checkStatus = CheckStatus.OK;
                    } else {
                        checkStatus = CheckStatus.ERROR_PACKAGE_NAME;
                    }
                } else {
                    // An empty allowed list accepts any package.
                    checkStatus = CheckStatus.OK;
                }
            }
        } else {
            checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
        }
    }

    /**
     * Decodes an encrypted configuration, keeps a newer registry over a stored file, checks the
     * app id and package, loads the registry and allowed packages, and then verifies, with a
     * server refresh when the file asks for one.
     */
    private void decodeFileData(String encodeFileData, boolean isLocal, QNResultCallback callback) {
        String decodeData = EncryptUtils.decrypt(encodeFileData);
        QNLogUtils.companyLog(TAG, "decodeFileData：" + decodeData);
        // A null parse result sets ERROR_INIT_FILE and falls through to the report at the end.
        FileData data = FileDataParser.parseFileData(decodeData);
        if (data == null) {
            checkStatus = CheckStatus.ERROR_INIT_FILE;
            QNLogUtils.logAndWrite(TAG, "decodeFileData--解析出来的数据异常：" + decodeData);
        } else {
            QNLogUtils.companyLog(TAG, "decodeFileData--fileData：" + data);
            boolean serverCheck = false;
            // For stored files, a registry that is newer or belongs to another app id wins; with
            // registry time 20 and file time 10 the file is ignored and only verification runs.
            if (isLocal && (DeviceModelRegistry.updateTimeStamp > data.getUpdateTimeStamp()
                    || !DeviceModelRegistry.appId.equals(data.getAppId()))) {
                // 本地版本大于更新版本或appId不一致，直接校验包名
                verifyPackageName(callback);
                return;
            }
            // As in the string initSdk, the app id comparison ignores case, and the package list
            // is tested with contains on the raw string.
            if (!appId.equalsIgnoreCase(data.getAppId())) {
                checkStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            }
            if (!TextUtils.isEmpty(data.getPackageNameArray())
                    && !data.getPackageNameArray().contains(appContext.getPackageName())) {
                checkStatus = CheckStatus.ERROR_PACKAGE_NAME;
                callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
                return;
            }

            // A server refresh is requested only for files read from the initial path (isLocal
            // false) with serverType 0; files read back from local storage never trigger another
            // request, which keeps the refresh from looping.
            if (data.getServerType() == 0 && !isLocal) {
                serverCheck = true;
            }
            // The registry is loaded before the package list is rebuilt, and both happen before
            // verification reads them.
            DeviceModelRegistry.loadFromFileData(data);
            allowedPackageNames.clear();
            if (!TextUtils.isEmpty(data.getPackageNameArray())) {
                // Entries are split on commas without trimming, so a list like a.b, c.d stores c.d
                // with a leading space, which never equals a package name.
                String[] packageNames = data.getPackageNameArray().split(",");
                allowedPackageNames.addAll(Arrays.asList(packageNames));
            }
            // verifyPackageName reports first from the file just loaded, and requestServerData
            // then reports again after its own refresh.
            if (serverCheck) {
                QNLogUtils.log("decodeFileData--联网检查配置文件合法性");
                verifyPackageName(callback);
                requestServerData(appId, callback);
            } else {
                verifyPackageName(callback);
                QNLogUtils.log("decodeFileData--离线检查配置文件合法性");
            }
            return;
        }
        // Reached only from the null-parse branch; every other branch reports and returns above.
        callback.onResult(checkStatus.getCode(), checkStatus.getMsg());
    }

    /**
     * Each call creates new receivers and assigns them to the fields: the connection receiver on
     * LocalBroadcastManager for the five connection actions, and the adapter receiver on
     * appContext for system state changes.
     */
    private void registerConnectionReceivers() {
        // 蓝牙连接状态变化接收器
        connectionStateReceiver = new ConnectionStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.dravanex.ble.BROADCAST_ERROR");
        filter.addAction("com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED");
        filter.addAction("com.dravanex.ble.DEVICE_READY");
        filter.addAction("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(connectionStateReceiver, filter);
        // 蓝牙开启状态接收器
        bluetoothStateReceiver = new BluetoothStateReceiver();
        // The adapter state action is a system broadcast, which is why this receiver goes to
        // appContext.registerReceiver rather than LocalBroadcastManager.
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        appContext.registerReceiver(bluetoothStateReceiver, stateFilter);
    }

    /**
     * Subscribes the data receiver to connection state and the weight, real-time data, stored data
     * and battery actions.
     */
    private void registerDataReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(dataEventReceiver, filter);
    }

    /**
     * Subscribes the scale receiver to connection state plus the user register, delete, visit,
     * sync and bow actions; both data receivers hear connection state changes.
     */
    private void registerScaleReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_USER_DELETE_DATA");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
        filter.addAction("com.dravanex.scale.constant.BROADCAST_GET_WSP_BOW_SN");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(scaleEventReceiver, filter);
    }

    /**
     * Carries out the asynchronous init for the path and URI overloads through AsyncTaskBase,
     * which passes the QNBleApi instance into each step.
     */
    private static class InitAsyncTask extends AsyncTaskBase<String, Integer, Void, QNBleApi> {

        public InitAsyncTask(QNBleApi machine) {
            super(machine);
        }

        @Override
        protected void onPreExecute(QNBleApi machine) {

        }

        @Override
        protected Void doInBackground(QNBleApi machine, String... params) {
            // Results are reported from inside doInBackground through loadFirstDataFile, not from
            // onPostExecute; an empty path or missing callback is only logged.
            if (!TextUtils.isEmpty(params[0]) && null != machine.initCallback) {
                machine.loadFirstDataFile(params[0], false, machine.initCallback);
            } else {
                QNLogUtils.logAndWrite("QNAsyncTask", "doInBackground中数据异常:" + params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(QNBleApi machine, Void aVoid) {
            // Clearing initCallback ends this init; another init call sets a new one before
            // starting its own task.
            machine.initCallback = null;
        }
    }

    //单例模式
    private static class SingletonHolder {
        /**
         * Created lazily by init on the first getInstance call and never replaced afterwards.
         */
        private static QNBleApi instance;

        private static void init(Context context) {
            if (instance == null) {
                instance = new QNBleApi(context);
            }
        }
    }

    /**
     * A Handler built without an explicit Looper, so it runs posts on the thread that created the
     * singleton; it holds the context only through a WeakReference.
     */
    private static class ContextHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public ContextHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
        }
    }
}
