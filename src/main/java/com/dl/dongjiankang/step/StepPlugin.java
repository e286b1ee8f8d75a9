/*
 * Counts walking steps from the Android step counter sensor and streams them to Flutter on
 * "step_event", with "step_method" calls driving a session. init finds the sensor, start zeroes
 * the session and listens, pause and resume hide the steps taken between them, and end stops
 * listening. Each reading updates running step and distance totals; unless paused, the totals
 * minus the paused amounts go out as a JSON event. loginMessage reports logouts on the same sink.
 */
package com.dl.dongjiankang.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.google.gson.Gson;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

//计步
public class StepPlugin implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler, SensorEventListener {
    //步数传感
    private SensorManager sensorManager;
    private Sensor sensor;
    private BinaryMessenger registrar;

    /**
     * Set by registerWith; loginMessage is static and reaches the plugin only through this field,
     * so registration must happen before it is called.
     */
    static private StepPlugin stepPlugin;
    private EventChannel.EventSink eventSink;

    private static final String TAG = "StepPlugin";
    /**
     * True from pause until resume or end; sensor readings still update the totals while it is
     * set, but nothing is reported.
     */
    private boolean locked;
    private Context mContext;

    private double saveDistance;
    /**
     * Both start at zero. While running they hold the steps and distance walked during pauses;
     * while paused, the totals that were being reported when the pause began.
     */
    private int saveSteps;

    private double lastDistance;
    /**
     * Totals since the first reading after start; updated on every reading, paused or not.
     */
    private int lastSteps;
    private boolean isLogin = false;

    StepPlugin(BinaryMessenger registrar) {
        this.registrar = registrar;
    }

    /**
     * 插件注册方法
     */
    public static void registerWith(BinaryMessenger messenger, Context context) {
        final MethodChannel methodChannel = new MethodChannel(messenger, "step_method");
        final EventChannel eventChannel = new EventChannel(messenger, "step_event");
        StepPlugin instance = new StepPlugin(messenger);
        stepPlugin = instance;
        stepPlugin.mContext = context;

        methodChannel.setMethodCallHandler(instance);
        eventChannel.setStreamHandler(instance);
    }

    /**
     * -1 until the first reading after start, which then becomes the base so the session counts
     * from zero.
     */
    private int baseNum;

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {

        this.eventSink = eventSink;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("init")) {
            // The sensor is looked up only while none has been found; start uses sensorManager and
            // sensor, so init must be called before it.
            if (sensor == null) {
                sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            }

            result.success(true);
        } else if (methodCall.method.equals("start")) {
            baseNum = -1;
            locked = false;

            saveDistance = 0;
            saveSteps = 0;

            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
            result.success(null);
        } else if (methodCall.method.equals("pause")) {
            if (!locked) {
                locked = true;

                // On pause the totals reported so far are kept so the steps and distance taken
                // while paused can be subtracted on resume, along with those of earlier pauses.
                saveDistance = lastDistance - saveDistance;
                saveSteps = lastSteps - saveSteps;
            }
            result.success(null);

        } else if (methodCall.method.equals("resume")) {
            if (locked) {
                locked = false;
                // Turns the values saved at pause into the amount walked while paused, in this
                // pause and the earlier ones. Example: paused at 100 steps, resumed at 130, so
                // saveSteps becomes 30 and later reports show lastSteps - 30.
                saveSteps = lastSteps - saveSteps;
                saveDistance = lastDistance - saveDistance;
            }
            result.success(null);
        } else if (methodCall.method.equals("end")) {
            if (locked) {
                locked = false;
                // Ending while paused folds that pause into the saved amounts, as resume does,
                // before listening stops.
                saveSteps = lastSteps - saveSteps;
                saveDistance = lastDistance - saveDistance;
            }

            sensorManager.unregisterListener(this);
            result.success(null);

        } else if (methodCall.method.equals("synHealth")) {
            if (isLogin) {
                syncData();
            }
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    private void syncData() {

    }

    public static void loginMessage(boolean isLogin) {
        stepPlugin.isLogin = isLogin;
        if (isLogin) {
            stepPlugin.syncData();

        }else{
            HashMap result = new HashMap();
            result.put("type", "2");
            stepPlugin.driveMessageToChannel(result);
        }
    }


    @Override
    public void onCancel(Object o) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (baseNum == -1) {
            // The step counter sensor gives a running count since boot as a float in values[0]; it
            // is rounded and the first one is kept as the base.
            baseNum = Math.round(event.values[0]);
        }

        Log.w(TAG, "onSensorChanged: ========" + Math.round(event.values[0]));


        // Adds 0.79 for each step since the previous reading. Example: base 5000, lastSteps 10,
        // reading 5012 adds 2 x 0.79 = 1.58.
        lastDistance = (Math.round(event.values[0]) - baseNum - lastSteps) * 0.79 + lastDistance;

        // The step difference is negative when lastSteps, which start does not reset, exceeds the
        // new reading's count, so the sum can fall below zero; it is floored at zero.
        if (lastDistance < 0) {
            Log.w(TAG, "onSensorChanged: =====lastDistance " + lastDistance);
            lastDistance = 0;
        }

        lastSteps = Math.round(event.values[0]) - baseNum;

        if (!locked) {
            HashMap result = new HashMap();
            result.put("type", "0");
            // Reports net of pauses: lastSteps 150 with saveSteps 30 sends 120 steps, under event
            // type "0".
            result.put("steps", lastSteps - saveSteps);
            result.put("distance", lastDistance - saveDistance);

            driveMessageToChannel(result);
        }
    }

    /**
     * Wraps the payload under "data" and sends it as a JSON string; eventSink is only set once
     * Dart listens, and nothing is sent before that.
     */
    private void driveMessageToChannel(Map map) {
        HashMap result = new HashMap();
        result.put("data", map);

        if (eventSink != null) {
            eventSink.success(new Gson().toJson(result));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
