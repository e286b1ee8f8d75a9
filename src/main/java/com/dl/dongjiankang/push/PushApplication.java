/*
 * Application subclass that sets up push in onCreate, which runs before any activity. It first
 * stores the application context in a static field that the receivers and plugins use. It then
 * creates the notification channel, initialises the cloud push SDK and registers a message parser
 * for the detected phone brand. Xiaomi and Huawei parsers are registered only in the app's main
 * process, while vivo push is initialised and its parser registered without that process check.
 * attachBaseContext installs multidex, which happens before onCreate.
 */
package com.dl.dongjiankang.push;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.push.impl.HuaweiMsgParseImpl;
import com.alibaba.sdk.android.push.impl.VivoMsgParseImpl;
import com.alibaba.sdk.android.push.impl.XiaoMiMsgParseImpl;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.ThirdPushManager;
import com.dl.dongjiankang.CommonUtils;
import com.dl.dongjiankang.MainActivity;
import com.vivo.push.PushClient;

import io.flutter.app.FlutterApplication;

import java.util.List;

public class PushApplication extends FlutterApplication
{

    public static Context shareContext;  //上下文
    private static MainActivity sMainActivity;
    private static final String TAG = "PushApplication";

    private static PushApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that static users such as the push receivers and plugins get
        // a non-null context.
        shareContext = getApplicationContext();
        // Runs before the brand checks, so the SDK is initialised before any parser is registered
        // with ThirdPushManager.
        this.initCloudChannel(this);

        // startTime is taken just before the prints, so each one shows the near-zero time between
        // the calls and not the cost of the setup above.
        long startTime = System.currentTimeMillis();
        System.out.println(">>>>>>>>>>>>>>>>>>"+(System.currentTimeMillis()-startTime));
        System.out.println(">>>>>>>>>>>>>>>>>>"+(System.currentTimeMillis()-startTime));

        // The brand checks are separate ifs, so a device that matches several brands registers
        // each matching parser.
        if(CommonUtils.isBrandXiaoMi()){
            if (shouldInit()) {
                Log.d(TAG, "xiaomi: ===========");
                ThirdPushManager.registerImpl(new XiaoMiMsgParseImpl());
            }
        }
        if (CommonUtils.isBrandHuawei()) {
            if (shouldInit()) {
                ThirdPushManager.registerImpl(new HuaweiMsgParseImpl());
            }
        }
        if (CommonUtils.isBrandVivo()) {
            PushClient.getInstance(getApplicationContext()).initialize();
            ThirdPushManager.registerImpl(new VivoMsgParseImpl());
        }

        Log.d(TAG, "onCreate: ===========");
        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes loaded in onCreate can come from
        // secondary dex files.
        MultiDex.install(this);
    }

    public static void setMainActivity(MainActivity activity){
        PushApplication.sMainActivity = activity;
    }

    /**
     * Returns true only when a running process has this process's pid and the app's main process
     * name; in a separately named service process of the app it returns false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 初始化云推送通道
     * @param applicationContext
     */
    private void initCloudChannel(Context applicationContext) {
        createNotificationChannel();
        PushServiceFactory.init(applicationContext);
    }

    private void createNotificationChannel() {
        // 仅适配8.0及以上平台
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channel id "1" is created with high importance, lights and vibration. Creating an
            // existing id again does not reset settings the user has changed.
            NotificationChannel notificationChannel = new NotificationChannel("1", "notification channel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("notification description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
            // wait.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Compares the current process name with the package name; when no name was found, equals on
     * null gives false.
     */
    private boolean isMainProcess() {
        String processName = getCurrentProcessName();
        String packageName = getPackageName();
        if (packageName.equals(processName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取当前进程名
     *
     * @return 进程名
     */
    private String getCurrentProcessName() {
        // Scans the running processes for this pid and returns null when none matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : activityManager
                .getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }


}
