/*
 * Drives a treadmill from Flutter through the BLEManager and BLEDevice library classes, taking
 * commands on "treadmill_method" and pushing JSON events on "treadmill_event". init creates the
 * BLE manager with a delegate that stores each found device by address and reports it. connect
 * picks one of those by MAC and attaches a delegate that forwards state, data and link changes.
 * start, control, pause, stop and disconnect then act on that device, so calls must go init, scan,
 * connect, and only then the device commands; before that ble or device is null.
 */
package com.dl.dongjiankang.treadmill;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belneno.bluetooth.BLEDevice;
import com.belneno.bluetooth.BLEManager;
import com.belneno.bluetooth.BLEObject;
import com.google.gson.Gson;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

//跑步机 插件注册
public class TreadmillPlugin implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    private BinaryMessenger registrar;

    /**
     * Set by a successful connect and kept until the next one; start, control, pause, stop and
     * disconnect all call it directly.
     */
    private BLEDevice device;
    private BLEManager ble;

    /**
     * Devices found since init, keyed by address; a device found again replaces the earlier entry,
     * and none are removed.
     */
    private Map<String, BLEDevice> scanDevices;
    private EventChannel.EventSink eventSink;

    private static final String TAG = "TreadmillPlugin";

    TreadmillPlugin(BinaryMessenger registrar) {
        this.registrar = registrar;
        scanDevices = new HashMap<>();

    }

    private Context mContext;

    /**
     * 插件注册方法
     */
    public static void registerWith(BinaryMessenger messenger, Context context) {
        final MethodChannel methodChannel = new MethodChannel(messenger, "treadmill_method");
        final EventChannel eventChannel = new EventChannel(messenger, "treadmill_event");
        TreadmillPlugin instance = new TreadmillPlugin(messenger);

        methodChannel.setMethodCallHandler(instance);
        eventChannel.setStreamHandler(instance);
        instance.mContext = context;
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {

        this.eventSink = eventSink;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("init")) {
            initConfig(result);
        } else if (methodCall.method.equals("startScan")) {
            startScan(result);

        } else if (methodCall.method.equals("stopScan")) {
            stopScan(result);
        } else if (methodCall.method.equals("connect")) {
            String mac = methodCall.argument("mac");

            connect(mac, result);
        }else if (methodCall.method.equals("disconnect")) {
            disconnect(result);
        }else if (methodCall.method.equals("start")) {
            start(result);
        }else if (methodCall.method.equals("control")) {
            // Speed comes from Dart as a double and is narrowed to float; incline is passed on as
            // an Integer unchanged.
            double speed = methodCall.argument("speed");
            Integer incline = methodCall.argument("incline");
            control((float) speed, incline, result);
        } else if (methodCall.method.equals("controlIncline")) {
            // Both answer null without sending anything to the device.
            result.success(null);
        } else if (methodCall.method.equals("controlSpeed")) {
            result.success(null);
        } else if (methodCall.method.equals("pause")) {
            device.pause();
            result.success(true);
        } else if (methodCall.method.equals("stop")) {
            device.stop();
            result.success(true);
        } else {
            result.notImplemented();
        }

    }

    void initConfig(MethodChannel.Result result) {


        // Both scan commands use ble, so init must run before them.
        ble = BLEManager.manager(mContext, BLEDevice.class);
        ble.setDelegate(new BLEManager.Delegate<BLEDevice>() {
            @Override
            public void didDiscoverDevice(BLEManager manager, BLEDevice device) {

                super.didDiscoverDevice(manager, device);
                // Stored so connect can look the device up by the MAC sent to Dart.
                scanDevices.put(device.module.getAddr(), device);

                HashMap hashMap = new HashMap();
                hashMap.put("mac", device.module.getAddr());

                hashMap.put("name", device.module.getName());

                HashMap result = new HashMap();
                result.put("device", hashMap);

                // Sent as type 3 with specialType 0 and data holding a device map of mac and name.
                driveMessageToChannel(TrackerCallBackType.TrackerScanResultState.ordinal(), 0, result);
            }

        });

        result.success(true);

    }

    void startScan(MethodChannel.Result result) {
        ble.startScan();
        result.success(true);
    }

    void stopScan(MethodChannel.Result result) {
        ble.stopScan();
        result.success(true);
    }

    void start(MethodChannel.Result result) {

        device.start();
        result.success(true);
    }
    void control(float speed,Integer incline,MethodChannel.Result result) {
        device.setSpeed(speed);
        device.setIncline(incline);
        result.success(true);
    }
    void connect(String mac, MethodChannel.Result result) {
        // The MAC must come from a device found by this scan; else false is answered and the
        // device chosen before is kept.
        if (scanDevices.get(mac) == null) {
            result.success(false);
            return;
        }
        device = scanDevices.get(mac);

        device.connect(new BLEDevice.Delegate() {
            @Override
            public void didChangeState(BLEDevice device, int newState, int oldState) {
                super.didChangeState(device, newState, oldState);

                HashMap result = new HashMap();
                result.put("state", newState);
                // State changes go out as type 4, specialType 0, with the new state number; the
                // old one is only logged.
                driveMessageToChannel(TrackerCallBackType.TrackerDataResultState.ordinal(), 0, result);

                Log.w(TAG, "didChangeState: i" + newState);

                Log.w(TAG, "didChangeState: i1" + oldState);
            }

            @Override
            public void didUpdateData(BLEDevice device, BLEDevice.Value value) {

                super.didUpdateData(device, value);
                HashMap result = new HashMap();

                // Speed is scaled by ten and rounded, so 6.25 becomes 63, carrying one decimal as
                // an integer.
                result.put("speed", Math.round(value.speed * 10));
                result.put("incline",value.incline);
                Log.w(TAG, "didUpdateData: state" + device.getState());
                // Readings are type 4 with specialType 1, told apart from state changes by that
                // value.
                driveMessageToChannel(TrackerCallBackType.TrackerDataResultState.ordinal(), 1, result);
            }

            @Override
            public void didConnected(BLEObject bleObject, int status) {

                super.didConnected(bleObject, status);
                // Link events are type 2; specialType 1 means connected and 2 disconnected, from
                // TrackerConnectType ordinals.
                driveMessageToChannel(TrackerCallBackType.TrackerConnectState.ordinal(), TrackerConnectType.TrackerConnected.ordinal(), new HashMap());
            }

            @Override
            public void didDisconnected(BLEObject bleObject, int event) {
                super.didDisconnected(bleObject, event);
                driveMessageToChannel(TrackerCallBackType.TrackerConnectState.ordinal(), TrackerConnectType.TrackerDisconnected.ordinal(), new HashMap());
            }

            @Override
            public void didRecvData(BluetoothGattCharacteristic characteristic, byte[] data) {
                super.didRecvData(characteristic, data);
                // Raw characteristic bytes are only logged, not sent.
                Log.w(TAG, "didUpdateData: bytes" + Arrays.toString(data));
            }
        });
        // true is answered as soon as device.connect returns; whether the link came up is reported
        // later by didConnected or didDisconnected.
        result.success(true);
    }
    void disconnect(MethodChannel.Result result) {

        // Disconnects only a connected device but answers true either way.
        if(device.isConnected()){
            device.disconnect();
        }

        result.success(true);
    }
    /**
     * Wraps each event as type, specialType and data, e.g. a connect becomes type 2, specialType
     * 1, empty data; it is sent as one JSON string.
     */
    private void driveMessageToChannel(int type, int specialType, Map data) {
        HashMap result = new HashMap();
        result.put("type", type);
        result.put("specialType", specialType);
        result.put("data", data);
        // BLE callbacks can run off the main thread, so sending is posted to the main looper,
        // where the event sink is called once Dart has listened.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                if (eventSink != null) {
                    eventSink.success(new Gson().toJson(result));
                }

            }
        });
    }

    @Override
    public void onCancel(Object o) {

    }
}
