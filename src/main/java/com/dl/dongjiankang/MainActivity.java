/*
 * Wires the app's native plugins into the Flutter engine. Each plugin registers on the engine's
 * Dart executor as its message channel, and all except TencentPlugin also receive this activity.
 * The activity is then handed to PushApplication. initPushSettings, run after login, marks the
 * push token manager as logged in, uploads the token and tells StepPlugin.
 */
package com.dl.dongjiankang;

import com.dl.dongjiankang.ali.AlipushPlugin;
import com.dl.dongjiankang.baichuan.BaichuanPlugin;
import com.dl.dongjiankang.dim.DimPlugin;
import com.dl.dongjiankang.push.PushApplication;
import com.dl.dongjiankang.push.ThirdPushTokenMgr;
import com.dl.dongjiankang.scale.ScalePlugin;
import com.dl.dongjiankang.step.StepPlugin;
import com.dl.dongjiankang.tencent.TencentPlugin;
import com.dl.dongjiankang.tracker.TrackerPlugin;
import com.dl.dongjiankang.treadmill.TreadmillPlugin;
import com.dl.dongjiankang.vptracker.VPTrackerPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

public class MainActivity extends FlutterActivity {

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        BinaryMessenger messenger = flutterEngine.getDartExecutor();
        StepPlugin.registerWith(messenger, this);
        TencentPlugin.registerWith(messenger);
        AlipushPlugin.registerWith(messenger, this);
        BaichuanPlugin.registerWith(messenger, this);
        DimPlugin.registerWith(messenger, this);
        TrackerPlugin.registerWith(messenger, this);
        TreadmillPlugin.registerWith(messenger, this);
        ScalePlugin.registerWith(messenger, this);
        VPTrackerPlugin.registerWith(messenger, this);
        // Runs last, once every plugin has registered its channel.
        PushApplication.setMainActivity(this);
    }

    /**
     * Called once the push service has registered the logged-in user: the maker's push token can
     * now be reported.
     */
    public static void initPushSettings() {
        ThirdPushTokenMgr.getInstance().setIsLogin(true);
        ThirdPushTokenMgr.getInstance().setPushTokenToRemote();
        StepPlugin.loginMessage(true);
    }
}
