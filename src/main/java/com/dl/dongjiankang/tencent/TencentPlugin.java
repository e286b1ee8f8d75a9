/*
 * Exposes push settings to Flutter over "tencent_method" and "tencent_event". The one handled
 * call, fetchOfflineConfig, answers with the buzId constant from Constants and the third-party
 * push token read from ThirdPushTokenMgr's shared instance. registerWith keeps the created
 * instance in a static field and hands it to both channels, and onListen stores the event sink.
 */
package com.dl.dongjiankang.tencent;

import com.dl.dongjiankang.push.Constants;
import com.dl.dongjiankang.push.ThirdPushTokenMgr;
import com.google.gson.Gson;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

//腾讯推送
public class TencentPlugin implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    /**
     * Last instance created by registerWith.
     */
    static private TencentPlugin sharePlugin;
    private EventChannel.EventSink eventSink;

    private static final String TAG = "TencentPlugin";

    public String token;
    private BinaryMessenger registrar;

    TencentPlugin(BinaryMessenger registrar) {
        this.registrar = registrar;
    }

    /**
     * 插件注册方法
     */
    public static void registerWith(BinaryMessenger messenger) {
        final MethodChannel methodChannel = new MethodChannel(messenger, "tencent_method");
        final EventChannel eventChannel = new EventChannel(messenger, "tencent_event");
        TencentPlugin instance = new TencentPlugin(messenger);

        sharePlugin = instance;


        methodChannel.setMethodCallHandler(instance);
        eventChannel.setStreamHandler(instance);
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {

        this.eventSink = eventSink;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("fetchOfflineConfig")) {
            HashMap message = new HashMap();
            message.put("buzId", Constants.XM_PUSH_BUZID);
            message.put("token", ThirdPushTokenMgr.getInstance().getThirdPushToken());
            // Replies with a JSON string, not a map, so Dart must decode it; its keys are buzId
            // and token.
            result.success(new Gson().toJson(message));
        }
    }


    @Override
    public void onCancel(Object o) {

    }
}
