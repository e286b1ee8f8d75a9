/*
 * Converts the scan service's local broadcasts into QNBleDeviceDiscoveryListener callbacks. Each
 * callback is posted to the supplied Handler, so the listener runs on that handler's thread. Start
 * and stop are forwarded only when the broadcast's scan id equals QNBleApi.SCAN_ID, and a matching
 * start also clears the set of reported macs. Each scan result is filtered, checked against that
 * set, sorted by scale type and wrapped in the matching device object before it is posted.
 */
package app.scale.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.scale.sdk.config.ConfigHolder;
import app.scale.support.DeviceFilter;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.constant.ScaleType;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleBroadcastDevice;
import com.qn.device.out.QNBleDeviceFactory;
import com.qn.device.out.QNBleKitchenDevice;
import com.qn.device.out.QNConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * BleScanService 的本地广播转给 QNBleDeviceDiscoveryListener：开始、停止、失败，以及 SDK 认得的秤
 * （类型 120、121 为广播秤，123 为厨房秤，其余为蓝牙秤）。不允许重复上报时，每次扫描每个 mac 只报一次。
 */
public class DeviceDiscoveryReceiver extends BroadcastReceiver {
    private final QNBleDeviceDiscoveryListener listener;
    private final Handler handler;
    private final Context context;
    /**
     * Holds the macs seen since the last start of this scan id. It is emptied only when such a
     * start arrives.
     */
    private final Set<String> reported = new HashSet<>();

    public DeviceDiscoveryReceiver(QNBleDeviceDiscoveryListener listener, Handler handler, Context context) {
        this.listener = listener;
        this.handler = handler;
        this.context = context;
    }

    /**
     * The scan service answers with action_stop_scan, which reaches the listener as onStopScan.
     */
    public void stopScan() {
        BleScanService.stopScan(context, QNBleApi.SCAN_ID);
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Scan failures are not checked against this flag, so a failure from any scan reaches this
        // listener.
        boolean ours = QNBleApi.SCAN_ID.equals(intent.getStringExtra("extra_scan_id"));
        switch (action) {
            case "action_start_scan":
                if (ours) {
                    reported.clear();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStartScan();
                        }
                    });
                }
                break;
            case "action_stop_scan":
                if (ours) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStopScan();
                        }
                    });
                }
                break;
            case "action_scan_fail":
                // The code is copied into a final local so the posted runnable can capture it.
                final int code = intent.getIntExtra("extra_scan_fail_type", 0);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanFail(code);
                    }
                });
                break;
            case "action_device_appear":
                ScanResult result = intent.getParcelableExtra("extra_device_appear");
                if (result != null) {
                    onDeviceAppear(result);
                }
                break;
            default:
                break;
        }
    }

    private void onDeviceAppear(final ScanResult result) {
        // By Java precedence this reads as (not a QN scale and not special-mode and not
        // compatible) or not allowed. A result is dropped when none of the three tests recognises
        // it, or when the model list rejects it.
        if (!ScaleBleUtils.isQNScale(result) && !DeviceFilter.isSpecialModeScale(result) && !DeviceFilter.isCompatibleScale(result)
                || !DeviceFilter.isAllowedDevice(result)) {
            return;
        }
        QNConfig config = ConfigHolder.getInstance().getConfig();
        // add runs first, so the mac is recorded even when duplicates are allowed. A repeat is
        // dropped when the config is missing or disallows duplicates, and passes only when a
        // config allows them.
        if (!reported.add(result.getMac()) && (config == null || !config.isAllowDuplicates())) {
            return;
        }
        // Every type other than the two broadcast types and the kitchen type, including unknown
        // ones, goes to onDeviceDiscover as a Bluetooth device.
        int type = ScaleBleUtils.checkScaleType(result);
        if (type == ScaleType.SCALE_BROADCAST_SINGLE || type == ScaleType.SCALE_BROADCAST_DOUBLE) {
            final QNBleBroadcastDevice device = new QNBleBroadcastDevice();
            device.buildData(context, result);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBroadcastDeviceDiscover(device);
                }
            });
        } else if (type == ScaleType.SCALE_BROADCAST_SINGLE_FOODIET) {
            final QNBleKitchenDevice device = new QNBleKitchenDevice();
            device.buildData(result);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onKitchenDeviceDiscover(device);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Unlike the broadcast and kitchen devices, which are built on the receiving
                    // thread, this device is created inside the posted runnable.
                    listener.onDeviceDiscover(QNBleDeviceFactory.getInstance().createDevice().getBleDevice(result));
                }
            });
        }
    }
}
