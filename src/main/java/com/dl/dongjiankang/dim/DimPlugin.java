/*
 * Declares a method-channel handler whose constructor, registerWith and onMethodCall have empty
 * bodies, next to a checked long-to-int conversion.
 */
package com.dl.dongjiankang.dim;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** DimPlugin */
public class DimPlugin implements MethodChannel.MethodCallHandler {
  private static final  String TAG = "DimPlugin";
  private Context mContext;
  private BinaryMessenger registrar;
  private EventChannel.EventSink eventSink;

  public DimPlugin(BinaryMessenger messenger, Context shareContext) {
  }

  /**
   * Any value outside the int range is rejected instead of being allowed to wrap in the cast; for
   * example, 3000000000 throws, while 42 returns 42.
   */
  public static int safeLongToInt(long l) {
    if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
      throw new IllegalArgumentException
              (l + " cannot be cast to int without changing its value.");
    }
    return (int) l;
  }

  public static void registerWith(BinaryMessenger messenger, Context shareContext) {
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
  }
}
