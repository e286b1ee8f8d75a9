/*
 * Bridges cloud push to Flutter through a method channel and an event channel. registerWith builds
 * a plugin instance and keeps it in a static field, and the static notification entry points call
 * through that field, so registration must come first. A notification that arrives while the app
 * is active is sent as JSON through the event sink at once. One that opened the app is held in
 * fields until Flutter calls fetchNotification, which returns it and then clears it. The method
 * channel also binds and unbinds the push account and starts vendor push on some phone brands.
 */
package com.dl.dongjiankang.ali;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dl.dongjiankang.CommonUtils;
import com.dl.dongjiankang.MainActivity;
import com.dl.dongjiankang.push.Constants;
import com.dl.dongjiankang.push.PushApplication;
import com.google.gson.Gson;
import com.huawei.hms.push.HmsMessaging;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class AlipushPlugin implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler {

  private static final  String TAG = "AlipushPlugin";
  private  Context context;
  private BinaryMessenger registrar;
  /**
   * Set by registerWith; a later registration replaces the earlier instance.
   */
  private static AlipushPlugin sharePlugin;
  AlipushPlugin(BinaryMessenger messenger, Context context){
    this.registrar = messenger;
    this.context = context;
  }

  /**
   * Pending-notification state that fetchNotification reads: whether the notification opened the
   * app, whether one is waiting, and its payload.
   */
  boolean openNotifiaction = false;
  boolean hasNotification = false;
  Map<String, String>  userInfo = new HashMap<>();
  /**
   * Set in onListen and left as is by onCancel, so it holds the last sink given.
   */
  private EventChannel.EventSink eventSink;

  public static void registerWith(BinaryMessenger messenger, Context context) {

    MethodChannel methodChannel = new MethodChannel(messenger, "Alipush_method");
    final EventChannel eventChannel = new EventChannel(messenger, "Alipush_event");
    AlipushPlugin plugin = new AlipushPlugin(messenger, context);
    sharePlugin = plugin;
    methodChannel.setMethodCallHandler(plugin);
    eventChannel.setStreamHandler(plugin);

  }
  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    this.eventSink = events;
  }

  @Override
  public void onCancel(Object arguments) {

  }

  /**
   * Used for a notification that arrives while the app is running; it is forwarded rather than
   * stored.
   */
  public static void remoteNotificationWhenActive(Map<String            ,String> userInfo){
    sharePlugin.receiveRemoteNotification(false,userInfo);
  }

  /**
   * Used when the user opens a notification; the payload stays stored until fetchNotification
   * reads it.
   */
  public static void remoteNotificationWhenOpen(Map<String, String> userInfo) {
    sharePlugin.receiveRemoteNotification(true,userInfo);
  }

  private void receiveRemoteNotification(boolean openNotifiaction, Map<String, String> userInfo){
    // The state is always set first, and only the active-app branch below clears it again, so an
    // opened notification survives until it is fetched.
    this.userInfo = userInfo;
    this.openNotifiaction = openNotifiaction;
    this.hasNotification = true;
    Log.w(TAG, "receiveRemoteNotification: ========"+openNotifiaction );
    Log.w(TAG, "receiveRemoteNotification: ========"+new Gson().toJson(userInfo) );
     // Sending needs an active listener; if onListen has not run yet, eventSink is null and the
     // payload is not sent. Either way the state is cleared so fetchNotification will not report
     // the same payload again.
     if(!openNotifiaction){
      if (eventSink != null) {
        eventSink.success(new Gson().toJson(userInfo));
      }
       hasNotification = false;
       this.openNotifiaction = false;
       this.userInfo = new HashMap<>();
     }
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Method names must match exactly; any other name is answered with notImplemented.
    if (call.method.equals("bindUser")) {
      final String userId = call.argument("userId");
      final CloudPushService pushService = PushServiceFactory.getCloudPushService();
      // Binding starts only from the registration success callback, so a failed registration means
      // no bind is attempted.
      pushService.register(PushApplication.shareContext, new CommonCallback() {
        @Override
        public void onSuccess(String s) {
          Log.d(TAG, "init cloudchannel success");
          MainActivity.initPushSettings();
          pushService.bindAccount(userId, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
              Log.w(TAG,"bindAccount success"+pushService.getDeviceId());
            }

            @Override
            public void onFailed(String s, String s1) {
              Log.w(TAG,"bindAccount failed -- errorcode:" + s + " -- errorMessage:" + s1);

            }
          });
        }

        @Override
        public void onFailed(String errorCode, String errorMessage) {
          Log.d(TAG, "init cloudchannel failed -- errorcode:"+errorCode +" -- errorMessage:"+errorMessage);
        }
      });
      // This reply goes out before either callback has run, so Flutter learns nothing about
      // whether registration or binding succeeded.
      result.success(null);

    }else if(call.method.equals("unbindUser")){
      CloudPushService mPushService = PushServiceFactory.getCloudPushService();
      mPushService.unbindAccount(new CommonCallback() {
        @Override
        public void onSuccess(String s) {
          Log.w(TAG,"unbindAccount success");
        }

        @Override
        public void onFailed(String s, String s1) {
          Log.w(TAG,"unbindAccount failed -- errorcode:" + s + " -- errorMessage:" + s1);

        }
      });
      result.success(null);
    }
    else if(call.method.equals("fetchNotification")){

      Map<String,Object> application = new HashMap<>();
      // The flags are sent as 1 or 0, not as booleans. For example, after an opening tap the reply
      // is openNotifiaction 1, hasNotification 1 and the stored payload.
      application.put("openNotifiaction",(openNotifiaction==true) ? 1 :0);
      application.put("hasNotification",(hasNotification ==true) ? 1:0);
      application.put("userInfo",userInfo);
      result.success(application);
      // Clearing after the reply means each notification is reported once; a second call returns
      // both flags as 0 and an empty map.
      hasNotification = false;
      this.openNotifiaction = false;
      this.userInfo = new HashMap<>();

    }else if(call.method.equals("initHuawei")){

      // The two brand checks are independent, so each matching branch runs; on any other brand
      // this command only replies with success.
      if (CommonUtils.isBrandHuawei()) {
        setAutoInitEnabled(true);
      }
      if(CommonUtils.isBrandXiaoMi()){
        Log.d(TAG, "xiaomi: = init android==========");
        MiPushClient.registerPush(this.context,Constants.XM_PUSH_APPID,Constants.XM_PUSH_APPKEY);
      }
      result.success(null);

    }else{
      result.notImplemented();
    }
  }

  /**
   * Both branches pass the same value as enable, so the result is auto-init set to that flag.
   */
  private void setAutoInitEnabled(boolean enable) {
    // Toggle HMS push auto-init.
    if (enable) {
      HmsMessaging.getInstance(this.context).setAutoInitEnabled(true);
    } else {
      HmsMessaging.getInstance(this.context).setAutoInitEnabled(false);
    }
  }
}
