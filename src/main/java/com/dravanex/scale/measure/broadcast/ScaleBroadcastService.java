/*
 * Measures broadcast-only scales by watching their advertisements instead of connecting to them.
 * onStartCommand stores the user and scale, asks BleScanService for a scan tagged
 * "BROADCAST_SCAN_ID", creates or updates a ScaleMeasurer and picks a decoder by scale category.
 * The receiver registered in onCreate drives everything else: a scan start arms a 5 s stop timer,
 * and each advertisement from the scale's MAC marks the device connected, renews the timer and is
 * decoded. A scan failure or a scan stop ends the service. Decoder callbacks pass data and state
 * to the measurer, and onDestroy stops the scan and releases every piece.
 */
package com.dravanex.scale.measure.broadcast;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.blemanage.profile.CheckException;
import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.qnble.utils.ServiceUtils;
import com.dravanex.scale.config.DecoderAdapterManager;
import com.dravanex.scale.constant.DecoderConst;
import com.dravanex.scale.constant.ScaleType;
import com.dravanex.scale.decoder.BroadcastDecoder;
import com.dravanex.scale.decoder.BroadcastScaleCallback;
import com.dravanex.scale.decoder.broadcast.BroadcastDecoder120;
import com.dravanex.scale.decoder.broadcast.BroadcastDecoder122;
import com.dravanex.scale.measure.ScaleMeasurer;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;

public class ScaleBroadcastService extends Service implements BroadcastScaleCallback {

    /**
     * Notification id for the brief foreground start; it differs from the BLE service's 102.
     */
    public static final int NOTICE_ID = 103;
    private String channelId = "channelScaleBroadcastServiceId";
    private String channelName = "channelScaleBroadcastServiceName";

    private BleUser user;
    private BleScale scale;
    private String mac;
    private ScaleMeasurer measurer;
    private BroadcastDecoder decoder;
    /**
     * Becomes true on the first advertisement from the matching MAC and false in onDestroy; until
     * then, state changes and scan-stop events are ignored.
     */
    private boolean connected;

    /**
     * Bound to the main looper, so the delayed scan start and stopRunnable run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single shared instance, so removeCallbacks can cancel a pending stop before a new one is
     * armed.
     */
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    @TargetApi(Build.VERSION_CODES.O)
    private Notification createNotification() {
        Notification.Builder builder = new Notification.Builder(this, channelId)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle("Service")
                .setContentText("Service")
                .setTicker("Service");
        return builder.build();
    }

    /**
     * If BleScanService is not running, it is started and the scan request is delayed by 200 ms;
     * otherwise the delay is 0. Even at 0 the request is posted, so it runs after the current
     * main-thread work has finished.
     */
    private void startScan(boolean notCheckGps) {
        long delayMills = 0;
        if (!ServiceUtils.isServiceRunning(this, BleScanService.class.getName())) {
            delayMills = 200;
            BleScanService.start(this);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The scan id tags this service's scan; the receiver accepts start and stop events
                // only when they carry the same id.
                BleScanService.startScan(ScaleBroadcastService.this, "BROADCAST_SCAN_ID", notCheckGps);
            }
        }, delayMills);
    }

    private void stopScan() {
        BleScanService.stopScan(this, "BROADCAST_SCAN_ID");
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored.
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "action_start_scan":
                    String scanId = intent.getStringExtra("extra_scan_id");
                    // On the first start, connected is still false, so onMeasureStateChange drops
                    // the start-measure state. The 5 s timer then stops the service if no matching
                    // advertisement arrives.
                    if (scanId != null && scanId.equals("BROADCAST_SCAN_ID")) {
                        onMeasureStateChange(DecoderConst.STATE_START_MEASURE);
                        handler.postDelayed(stopRunnable, 5000);
                    }
                    break;
                case "action_device_appear":
                    ScanResult result = intent.getParcelableExtra("extra_device_appear");
                    if (result == null) {
                        return;
                    }
                    // When the scale or its MAC is missing, the service logs this, sends check
                    // exception 1212 and stops itself.
                    if (scale == null || TextUtils.isEmpty(scale.getMac())) {
                        QNLogUtils.logAndWrite("ScaleBroadcastService", "广播秤中的当前设备信息异常");
                        CheckException.sendCheckException(context, 1212);
                        stopSelf();
                        return;
                    }
                    // Advertisements from other devices are ignored and do not renew the timer.
                    if (!result.getMac().equals(scale.getMac())) {
                        return;
                    }
                    // Called for every matching advertisement, but onDeviceConnected moves the
                    // measurer to state 1 only the first time.
                    onDeviceConnected();
                    byte[] broadcastByte = result.getScanRecord().getBytes();
                    if (broadcastByte != null && broadcastByte.length > 0 && decoder != null) {
                        // Each non-empty record restarts the 5 s timer, so the service lives while
                        // the scale keeps advertising. decoder is null for categories other than
                        // 120, 121 and 122: their records are not decoded and the timer runs out.
                        handler.removeCallbacks(stopRunnable);
                        handler.postDelayed(stopRunnable, 5000);
                        decoder.decode(broadcastByte);
                    }
                    break;
                case "action_scan_fail":
                    // The default of 0 stands for "no failure code", and such broadcasts are
                    // ignored.
                    int failCode = intent.getIntExtra("extra_scan_fail_type", 0);
                    if (failCode == 0) {
                        return;
                    }
                    onError("扫描广播秤失败", failCode);
                    break;
                case "action_stop_scan":
                    // Reuses the scanId variable declared in the first case, because all cases
                    // share the switch's scope.
                    scanId = intent.getStringExtra("extra_scan_id");
                    if (scanId == null || !scanId.equals("BROADCAST_SCAN_ID")) {
                        return;
                    }
                    // A scan stop that comes before any matching advertisement is ignored, and the
                    // stop timer is left to end the service.
                    if (!connected) {
                        return;
                    }
                    onDeviceDisconnected();
                    break;
                default:
                    break;
            }
        }
    };


    public static boolean start(Context context, BleScale scale, BleUser user) {
        Intent intent = new Intent(context, ScaleBroadcastService.class);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_SCALE", scale);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_USER", user);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return context.startForegroundService(intent) != null;
            }
            return context.startService(intent) != null;
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("ScaleBroadcastService", e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Same as the three-argument start, but also passes the GPS flag; the other overload leaves it
     * out, so onStartCommand reads false.
     */
    public static boolean start(Context context, BleScale scale, BleUser user, boolean notCheckGps) {
        Intent intent = new Intent(context, ScaleBroadcastService.class);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_SCALE", scale);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_USER", user);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_NOT_CHECK_GPS_PERMISSION", notCheckGps);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return context.startForegroundService(intent) != null;
            }
            return context.startService(intent) != null;
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("ScaleBroadcastService", e.getLocalizedMessage());
        }
        return false;
    }

    public static boolean stop(Context context) {
        return context.stopService(new Intent(context, ScaleBroadcastService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here, before the first onStartCommand starts a scan, so no scan event is
        // missed; onDestroy unregisters it.
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("action_start_scan");
        actionFilter.addAction("action_stop_scan");
        actionFilter.addAction("action_scan_fail");
        actionFilter.addAction("action_device_appear");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, actionFilter);
    }

    @Override
    public void onDestroy() {
        // Stops the scan under the same id that startScan used.
        connected = false;
        stopScan();
        // Also drops a delayed scan start still waiting, so no scan starts after this stop.
        handler.removeCallbacksAndMessages(null);
        // Reports state 0 to the measurer before it is dropped.
        if (measurer != null) {
            measurer.updateState(0);
        }
        DecoderAdapterManager.getInstance().setConfigAdapter(null);
        if (measurer != null) {
            measurer = null;
        }
        if (decoder != null) {
            // Only a BroadcastDecoder120 on API 21 or later gets release(); any other decoder is
            // just dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (decoder instanceof BroadcastDecoder120) {
                    ((BroadcastDecoder120) decoder).release();
                }
            }
            decoder = null;
        }
        try {
            // Unregistering is wrapped in a try, so a failure here cannot skip super.onDestroy.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        QNLogUtils.logAndWrite("ScaleBroadcastService", "广播秤测量服务结束");
        super.onDestroy();
    }

    public void onDeviceConnected() {
        // Moves the measurer to state 1 only on the change from disconnected to connected; the
        // adapter is set again on every call.
        if (!connected) {
            if (measurer != null) {
                measurer.updateState(1);
            }
        }
        connected = true;
        DecoderAdapterManager.getInstance().setConfigAdapter(decoder);
    }

    public void onDeviceDisconnected() {
        // Cancels the pending stop before stopping, so the shared runnable is not left posted on
        // the main handler.
        handler.removeCallbacks(stopRunnable);
        stopSelf();
    }

    public void onError(String error, int failCode) {
        // The measurer hears the error before the service stops itself.
        if (measurer != null) {
            measurer.handleError(error, failCode);
        }
        stopSelf();
    }

    @Override
    public void onGetData(ScaleMeasuredBean scaleBody) {
        if (measurer != null) {
            measurer.handleData(scaleBody);
        }
    }

    @Override
    public void onGetStoreData(List<ScaleMeasuredBean> scaleBodies) {
        if (measurer != null) {
            measurer.handleStoreData(scaleBodies);
        }
    }

    @Override
    public void onGetRealTimeWeight(double weight, double resistance) {
        if (measurer != null) {
            measurer.handleRealTimeWeight(weight, resistance);
        }
    }

    @Override
    public void onMeasureStateChange(int newState) {
        // Measurement states are dropped until the first matching advertisement has set connected.
        if (!connected) {
            return;
        }
        if (measurer != null) {
            measurer.updateState(newState);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // On API 26 and later, startForeground meets the startForegroundService contract, and
            // stopForeground(true) removes the notification at once; a failure is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(mChannel);
                startForeground(NOTICE_ID, createNotification());
                stopForeground(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("ScaleBroadcastService", "广播秤前台服务启动失败");
        }
        if (intent == null) {
            return START_NOT_STICKY;
        }
        BleUser user = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_USER");
        BleScale scale = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_SCALE");
        boolean notCheckGps = intent.getBooleanExtra("com.dravanex.scale.constant.EXTRA_NOT_CHECK_GPS_PERMISSION", false);
        // A missing user or scale stops the service at once, whether or not an earlier start set
        // it up.
        if (user == null || scale == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        this.user = user;
        this.scale = scale;
        mac = this.scale.getMac();
        // The scan request is posted to the main looper. It therefore runs after this method
        // returns, when the measurer and decoder below are already set.
        startScan(notCheckGps);
        if (measurer == null) {
            measurer = new ScaleMeasurer(mac, this);
        } else {
            measurer.setMac(mac);
        }
        // A decoder from an earlier start is kept and only given the new scale and user, so a
        // later start with another category keeps the first decoder's type.
        if (decoder == null) {
            // Both SCALE_BROADCAST_DOUBLE and SCALE_BROADCAST_SINGLE use BroadcastDecoder120, and
            // SCALE_BROADCAST_SINGLE_OKOK uses BroadcastDecoder122.
            if (scale.getScaleCategory() == ScaleType.SCALE_BROADCAST_DOUBLE || scale.getScaleCategory() == ScaleType.SCALE_BROADCAST_SINGLE) {
                decoder = new BroadcastDecoder120(this, scale, user, this);
            } else if (scale.getScaleCategory() == ScaleType.SCALE_BROADCAST_SINGLE_OKOK) {
                decoder = new BroadcastDecoder122(this, scale, user, this);
            }
        } else {
            decoder.setScale(scale);
            decoder.setUser(user);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
