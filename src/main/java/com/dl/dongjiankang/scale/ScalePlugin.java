/*
 * Bridges a Flutter app to the QN Bluetooth scale SDK. The "scale_method" channel takes init,
 * buildUser, startScan, stopScan, connect and disconnect, and answers each with true when the SDK
 * callback's code is 0. SDK listeners push JSON messages out through the "scale_event" channel.
 * Calls depend on order: init first, then buildUser for the user that connect needs, then a scan
 * that fills scanDevices by MAC, because connect accepts only a MAC from that map. The method
 * handlers and the connection listener share the isConnectting and connectedDevice state.
 */
package com.dl.dongjiankang.scale;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.dravanex.qnble.utils.QNLogUtils;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleBroadcastDevice;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleKitchenDevice;
import com.qn.device.out.QNConfig;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleItemData;
import com.qn.device.out.QNScaleStoreData;
import com.qn.device.out.QNUser;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScalePlugin implements MethodCallHandler, EventChannel.StreamHandler {

    /**
     * Set by the first init callback run on the main thread; any later callback returns early, so
     * a Result is answered at most once.
     */
    private boolean initSuccess = false;

    private static final String TAG = "ScalePlugin";
    private Context mContext;

    private QNUser user;
    private EventChannel.EventSink eventSink;
    private BinaryMessenger registrar;
    private QNBleApi bleApi;
    /**
     * Devices found in the current scan, keyed by MAC; connect looks devices up here, and
     * onStartScan empties the map.
     */
    private Map<String, QNBleDevice> scanDevices;
    /**
     * True from an accepted connect until an error or a disconnect; while it is true, connect
     * answers false.
     */
    private boolean isConnectting;
    /**
     * Set by onConnected and cleared on disconnect or error; disconnect needs it to name the
     * device.
     */
    private QNBleDevice connectedDevice;

    /**
     * Registers only the discovery listener here; the connection and data listeners are attached
     * on each connect.
     */
    ScalePlugin(BinaryMessenger registrar, Context context) {
        this.registrar = registrar;
        this.mContext = context;
        // 获取QNBleApi的实例
        bleApi = QNBleApi.getInstance(context);
        scanDevices = new HashMap<>();
        isConnectting = false;

        // 设置设备扫描监听
        bleApi.setBleDeviceDiscoveryListener(deviceScanListener);

    }

    /**
     * A single instance serves both channels, so method calls and events share its state; the
     * channel names must match those used on the Dart side.
     */
    public static void registerWith(BinaryMessenger registrar, Context context) {
        final MethodChannel channel = new MethodChannel(registrar, "scale_method");
        final EventChannel eventChannel = new EventChannel(registrar, "scale_event");
        final ScalePlugin instance = new ScalePlugin(registrar, context);
        channel.setMethodCallHandler(instance);
        eventChannel.setStreamHandler(instance);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // Method names not matched below are answered notImplemented.
        if (call.method.equals("init")) {
            String appId = call.argument("appid");
            initScale(appId, result);
        } else if (call.method.equals("buildUser")) {
            String userId = call.argument("userId");
            // Unboxing here throws NullPointerException if "height" or "isFemale" is missing.
            int height = call.argument("height");
            boolean isFemale = call.argument("isFemale");
            String birthStr = call.argument("birthday");
            // The birthday arrives as a string of milliseconds since the epoch, as Date(long)
            // expects; a non-numeric string throws NumberFormatException.
            long birthday = Long.parseLong(birthStr);

            String gender = isFemale ? "female" : "male";
            Date usetBirth = new Date(birthday);
            // buildUser returns the user at once, while the Flutter Result is answered later from
            // the callback.
            user = bleApi.buildUser(userId, height, gender, usetBirth, new QNResultCallback() {
                @Override
                public void onResult(int code, String msg) {
                    Log.w(TAG, "onResult: === buildUser succss");
                    result.success(code == 0);
                }
            });
            if (user == null) {
                Log.w(TAG, "onMethodCall: user is empty");
            } else {
                Log.w(TAG, "onMethodCall: user is solid" + user.getUserId());
            }
        } else if (call.method.equals("startScan")) {
            startScan(result);
        } else if (call.method.equals("stopScan")) {
            stopScan(result);
        } else if (call.method.equals("connect")) {
            connect(call.argument("mac"), result);
        } else if (call.method.equals("disconnect")) {
            disconnect(result);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        // Messages sent before this is called are dropped by the null check in
        // driveMessageToChannel.
        this.eventSink = eventSink;
    }

    @Override
    public void onCancel(Object o) {

    }

    // 发送信息
    private void driveMessageToChannel(int type, int scanType, Map<String, Object> resultDict) {
        Map<String, Object> dict = new HashMap<>();
        dict.put("type", type);
        dict.put("specialType", scanType);
        dict.put("data", resultDict);

        if (eventSink != null) {
            eventSink.success(new Gson().toJson(dict));
        }
    }

    private void initScale(String appId, Result result) {
        // Enables the adapter only when BLUETOOTH_CONNECT is granted; otherwise init goes on with
        // Bluetooth as it is.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
        String configUrl = "file:///android_asset/" + appId + ".qn";

        QNLogUtils.setLogEnable(false); // 关闭日志输出

        bleApi.initSdk(appId, configUrl, new QNResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                Log.d(TAG, "onResult: === init scale succss" + msg);
                // Flutter Results must be answered on the platform thread, and running the
                // initSuccess check on the main looper also keeps it to a single thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (initSuccess) return;
                        initSuccess = true;
                        result.success(code == 0);
                    }
                });
            }
        });
    }

    private void startScan(Result result) {
        QNConfig config = bleApi.getConfig();
        // With duplicates allowed, the same scale is reported again and again; onDeviceDiscover
        // drops the repeats by MAC.
        config.setAllowDuplicates(true); //设置扫描时是否需要重复扫描:true 表示扫描到同一个设备时反复上报此设备的广播信息
        config.save(null);

        config.setDuration(60 * 1000); // 单位毫秒,扫描过程中的超时时长,超过此时间后没能搜到计划连接的设备则视作扫描失败
        bleApi.startBleDeviceDiscovery(new QNResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                Log.d(TAG, "onResult: === startScan succss" + msg);
                result.success(code == 0);
            }
        });
    }

    private void stopScan(Result result) {
        bleApi.stopBleDeviceDiscovery(new QNResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                Log.d(TAG, "onResult: === stopScan succss");
                result.success(code == 0);
            }
        });
    }

    private void connect(String mac, Result result) {
        // Answers false when no user is built, the MAC was not scanned, or a connection is under
        // way.
        if (user == null || scanDevices.get(mac) == null || isConnectting) {
            result.success(false);
            return;
        }
        // Set before connecting so repeated taps cannot start a second connection; cleared on
        // disconnecting a connected scale, disconnected, connect error or a refused connect.
        isConnectting = true;

        //设置连接监听
        bleApi.setBleConnectionChangeListener(connectListener);

        // 设置测量数据监听
        bleApi.setDataListener(dataListener);

        bleApi.connectDevice(scanDevices.get(mac), user, new QNResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                Log.d(TAG, "onResult: === connect succss" + msg);
                // Clearing the flag on a refused connect lets the user try again.
                if (code != 0) isConnectting = false;
                result.success(code == 0);
            }
        });
    }

    private void disconnect(Result result) {
        Log.d(TAG, "disconnect: =========");
        // Cleared only with a connected scale, so a connection under way keeps it; with none,
        // false is answered.
        if (connectedDevice != null) {
            isConnectting = false;
            Log.d(TAG, "disconnect: ++++++++");
            bleApi.disconnectDevice(connectedDevice, new QNResultCallback() {
                @Override
                public void onResult(int code, String msg) {
                    Log.d(TAG, "onResult: === disconnect succss");
                    result.success(code == 0);
                }
            });
        } else {
            result.success(false);
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private QNBleDeviceDiscoveryListener deviceScanListener = new QNBleDeviceDiscoveryListener() {
        @Override // 发现设备的回调
        public void onDeviceDiscover(QNBleDevice device) {
            // Devices are keyed by MAC, so a scale is reported once per scan; onStartScan empties
            // the map.
            if (scanDevices.get(device.getMac()) != null) return;
            Log.w(TAG, "onDeviceDiscover: ==========");
            scanDevices.put(device.getMac(), device);

            Map<String, Object> deviceMap = new HashMap<>();
            deviceMap.put("mac", device.getMac());
            deviceMap.put("name", device.getName());

            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("device", deviceMap);

            // Scan results carry no sub-state, so specialType is 0.
            driveMessageToChannel(ScaleCallBackType.ScaleScanResultState.ordinal(), 0, resultMap);
        }

        @Override // 开始扫描
        public void onStartScan() {
            Log.d(TAG, "onStartScan: ========");
            // Dropping the previous scan's devices means connect accepts only MACs seen since this
            // scan started.
            scanDevices.clear();
            // 开始扫描
            driveMessageToChannel(ScaleCallBackType.ScaleScanState.ordinal(), ScaleScanType.ScaleScaning.ordinal(), new HashMap<String, Object>());
        }

        @Override // 停止扫描
        public void onStopScan() {
            // 停止扫描
            driveMessageToChannel(ScaleCallBackType.ScaleScanState.ordinal(), ScaleScanType.ScaleScanStop.ordinal(), new HashMap<String, Object>());
        }

        @Override // 扫描失败
        public void onScanFail(int code) {
            // 扫描失败
            driveMessageToChannel(ScaleCallBackType.ScaleScanState.ordinal(), ScaleScanType.ScaleScanError.ordinal(), new HashMap<String, Object>());
        }

        @Override
        public void onBroadcastDeviceDiscover(QNBleBroadcastDevice qnBleBroadcastDevice) {
        }

        @Override // 发现厨房秤设备的回调
        public void onKitchenDeviceDiscover(QNBleKitchenDevice device) {
        }

    };

    /**
     * Tracks the connection state. onConnected, onDisconnected and onConnectError send type 2
     * events, with specialType taken from ScaleConnectType.
     */
    private QNBleConnectionChangeListener connectListener = new QNBleConnectionChangeListener() {
        @Override   // 连接设备的连接状态
        public void onConnected(QNBleDevice device) {
            Log.w(TAG, "onConnected: ========== connect");
            // isConnectting stays true while connected, so a second connect is refused until a
            // disconnect or an error clears it.
            connectedDevice = device;
            // 连接成功
            driveMessageToChannel(ScaleCallBackType.ScaleConnectState.ordinal(), ScaleConnectType.ScaleConnected.ordinal(), new HashMap<String, Object>());
        }

        @Override
        public void onConnecting(QNBleDevice device) {
        }

        @Override
        public void onServiceSearchComplete(QNBleDevice device) {
        }

        @Override
        public void onDisconnecting(QNBleDevice device) {
            // Raised again during teardown, so a connect made before onDisconnected arrives is
            // refused.
            isConnectting = true;
        }

        @Override
        public void onDisconnected(QNBleDevice device) {
            isConnectting = false;
            connectedDevice = null;
            // 连接断开
            driveMessageToChannel(ScaleCallBackType.ScaleConnectState.ordinal(), ScaleConnectType.ScaleDisconnected.ordinal(), new HashMap<String, Object>());

        }

        @Override
        public void onConnectError(QNBleDevice device, int errorCode) {
            isConnectting = false;
            connectedDevice = null;
            // 连接失败
            driveMessageToChannel(ScaleCallBackType.ScaleConnectState.ordinal(), ScaleConnectType.ScaleConnectError.ordinal(), new HashMap<String, Object>());
        }
    };

    /**
     * Only steady results reach Flutter; unsteady weights are just logged, and the other callbacks
     * do nothing.
     */
    private QNScaleDataListener dataListener = new QNScaleDataListener() {
        @Override
        public void onGetUnsteadyWeight(QNBleDevice bleDevice, double weight) {
            Log.w(TAG, "unsteady data: ==========" + String.valueOf(weight));
        }

        @Override
        public void onScaleStateChange(QNBleDevice bleDevice, int state) {
        }

        @Override
        public void onGetElectric(QNBleDevice bleDevice, int electric) {
        }

        @Override
        public void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> storedScaleList) {
        }

        @Override
        public void onScaleEventChange(QNBleDevice bleDevice, int scaleEvent) {
        }

        @Override
        public void onGetScaleData(QNBleDevice bleDevice, QNScaleData qnScaleData) {
            // Flattens each measured item into a map of name, type, value and valueType, and sends
            // the list under "list" with type 4 and specialType 0 (ScaleSteadyData).
            List<QNScaleItemData> qnScaleItemDatas = qnScaleData.getAllItem();
            List<Map<String, Object>> tempdataList = new ArrayList<>();
            for (int i = 0; i < qnScaleItemDatas.size(); i++) {
                QNScaleItemData temp = qnScaleItemDatas.get(i);
                Map<String, Object> tempData = new HashMap<>();
                tempData.put("name", temp.getName());
                tempData.put("type", temp.getType());
                tempData.put("value", temp.getValue());
                tempData.put("valueType", temp.getValueType());

                tempdataList.add(tempData);
            }
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("list", tempdataList);
            Log.w(TAG, "steady data: ==========");
            driveMessageToChannel(ScaleCallBackType.ScaleDataResultState.ordinal(), ScaleDataType.ScaleSteadyData.ordinal(), resultMap);
        }
    };
}
