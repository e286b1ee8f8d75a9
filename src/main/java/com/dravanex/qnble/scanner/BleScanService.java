/*
 * Shares one system BLE scan among callers, each identified by a scan id kept in a set. The first
 * id starts the scanner, and each id ends through stopScan or its own timeout. Removing the last
 * id stops the scanner and the service. Every system result is wrapped as a ScanResult and sent as
 * a local broadcast to all receivers. Start and stop broadcasts carry the id so each receiver can
 * pick out its own.
 */
package com.dravanex.qnble.scanner;

import android.app.Service;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNLogUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * BLE 扫描服务：多个调用方各以 scanId 开始、停止扫描；有调用方在扫就开着系统扫描。
 * 结果与状态以本地广播发出：action_start_scan / action_stop_scan（extra_scan_id）、
 * action_device_appear（extra_device_appear，ScanResult）、action_scan_fail（extra_scan_fail_type）。
 * 扫描时限取 ScanConfigManager 的 scanOutTime（0 为不限）。
 */
public class BleScanService extends Service {
    private static final String EXTRA_START = "extra_start";

    private final Set<String> scanIds = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner scanner;

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            // A result without a scan record is passed on with null bytes.
            byte[] bytes = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
            ScanResult scanResult = new ScanResult(result.getDevice(), ScanRecord.parseFromBytes(bytes), result.getRssi());
            send(new Intent("action_device_appear").putExtra("extra_device_appear", scanResult));
        }

        @Override
        public void onScanFailed(int errorCode) {
            send(new Intent("action_scan_fail").putExtra("extra_scan_fail_type", errorCode));
        }
    };

    public static void start(Context context) {
        // This intent has no scan id, so onStartCommand returns at once and neither starts nor
        // stops a scan.
        context.startService(new Intent(context, BleScanService.class));
    }

    public static void startScan(Context context, String scanId) {
        startScan(context, scanId, false);
    }

    /**
     * notCheckGps：不检查定位即扫描（定位检查在 QNBleApi.checkBle 里已做过）。
     */
    public static void startScan(Context context, String scanId, boolean notCheckGps) {
        context.startService(new Intent(context, BleScanService.class).putExtra("extra_scan_id", scanId).putExtra(EXTRA_START, true));
    }

    public static void stopScan(Context context, String scanId) {
        context.startService(new Intent(context, BleScanService.class).putExtra("extra_scan_id", scanId).putExtra(EXTRA_START, false));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String scanId = intent == null ? null : intent.getStringExtra("extra_scan_id");
        if (scanId == null) {
            return START_NOT_STICKY;
        }
        if (intent.getBooleanExtra(EXTRA_START, false)) {
            begin(scanId);
        } else {
            end(scanId);
        }
        // This also covers a stop for an id that was not scanning, so the service stops when
        // nothing else is running.
        if (scanIds.isEmpty()) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void begin(String scanId) {
        // The system scanner is started only for the first id, and later ids share it.
        if (scanner == null) {
            scanner = BleUtils.getBluetoothAdapter(this).getBluetoothLeScanner();
            scanner.startScan(callback);
        }
        scanIds.add(scanId);
        // This broadcast is sent on every begin, even when the id was already in the set. Each
        // such call also posts another timeout.
        send(new Intent("action_start_scan").putExtra("extra_scan_id", scanId));
        long scanOutTime = ScanConfigManager.getInstance().getConfig().getScanOutTime();
        if (scanOutTime > 0) {
            // For example, with scanOutTime 10000 the id is ended 10 seconds later. If stopScan
            // ended it first, that later end does nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    end(scanId);
                }
            }, scanOutTime);
        }
    }

    private void end(String scanId) {
        // An unknown or already ended id produces no stop broadcast.
        if (!scanIds.remove(scanId)) {
            return;
        }
        if (scanIds.isEmpty() && scanner != null) {
            scanner.stopScan(callback);
            scanner = null;
            // stopSelf only requests the stop, so the broadcast below still goes out.
            stopSelf();
        }
        send(new Intent("action_stop_scan").putExtra("extra_scan_id", scanId));
        QNLogUtils.log("BleScanService", "stop scan " + scanId);
    }

    @Override
    public void onDestroy() {
        // Drops pending timeouts so none runs after the service is gone.
        handler.removeCallbacksAndMessages(null);
        if (scanner != null) {
            scanner.stopScan(callback);
        }
        super.onDestroy();
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
