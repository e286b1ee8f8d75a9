/*
 * Opens a URL sent from Flutter, preferring one particular app when it is installed. registerWith
 * attaches a single instance to the method and event channels and then stores the context. The one
 * supported command builds a view intent for the URL. It targets a fixed activity of that app when
 * its package is found, and otherwise lets the system choose a handler.
 */
package com.dl.dongjiankang.baichuan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class BaichuanPlugin implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
  private static final  String TAG = "BaichuanPlugin";

  BaichuanPlugin(BinaryMessenger messenger){
    this.registrar= messenger;
  }
  private Context mContext;
  private BinaryMessenger registrar;
  private EventChannel.EventSink eventSink;
  private BaichuanPlugin baichuanPlugin;

  public  static void registerWith(BinaryMessenger messenger,Context shareContext){

    MethodChannel methodChannel = new MethodChannel(messenger,"baichuan_method");
    final EventChannel eventChannel = new EventChannel(messenger,"baichuan_event");
    BaichuanPlugin plugin = new BaichuanPlugin(messenger);
    methodChannel.setMethodCallHandler(plugin);
    eventChannel.setStreamHandler(plugin);
    // Intents are started from this context rather than from an activity, which is why both
    // branches below set FLAG_ACTIVITY_NEW_TASK.
    plugin.mContext = shareContext;
  }
  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    this.eventSink= events;
  }

  @Override
  public void onCancel(Object arguments) {

  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("goTaobao")) {
      String userId = call.argument("userId");
      String url = call.argument("url");
      if (isPkgInstalled(mContext, "com.taobao.taobao")) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setClassName("com.taobao.taobao","com.taobao.tao.detail.activity.DetailActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
      }else{
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
      }
      // The reply is sent only after startActivity returns; if no activity can handle the intent,
      // startActivity throws and no reply is sent.
      result.success(null);
    }else{
      result.notImplemented();
    }
  }

  /**
   * Counts the package as installed exactly when the package manager returns info for it; the
   * not-found exception is printed and becomes false.
   */
  public static  boolean isPkgInstalled(Context context, String packageName){
    PackageInfo info = null;
    try {
      info = context.getPackageManager().getPackageInfo(packageName,0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return info == null?false:true;
  }
}
