/*
 * Queues connect and disconnect requests for a Lefu BLE scale as background work through the
 * enqueueWork call reached via BleProfileService. The static start method packs the scale and user
 * into the Intent as Parcelable extras, while stop sends only an action. onHandleWork unpacks the
 * extras and passes them to the ScaleLefuBleServiceManager singleton, which is built from the
 * application context, to connect or disconnect.
 */
package com.dravanex.scale.other.lefu.ble;

import android.content.Context;
import android.content.Intent;

import com.dravanex.qnble.blemanage.profile.BleProfileService;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

public class ScaleLefuBleService extends BleProfileService {
    private static final String TAG = ScaleLefuBleService.class.getSimpleName();
    /**
     * One shared job ID keeps start and stop requests in a single queue, so a stop enqueued after
     * a start is handled after it.
     */
    private static final int JOB_ID = 10012;
    private static final String ACTION_SCALE_BLE_START_CONNECT = "ACTION_SCALE_BLE_START_CONNECT";
    private static final String ACTION_SCALE_BLE_DISCONNECT = "ACTION_SCALE_BLE_DISCONNECT";

    public static void start(Context context, final BleScale bleScale, final BleUser bleUser) {
        Intent intent = new Intent(ACTION_SCALE_BLE_START_CONNECT);
        // These key strings must match the ones read back in onHandleWork character for character,
        // or the manager receives null for that extra.
        intent.putExtra("com.dravanex.scale.constant.EXTRA_SCALE", bleScale);
        intent.putExtra("com.dravanex.scale.constant.EXTRA_USER", bleUser);
        enqueueWork(context, ScaleLefuBleService.class, JOB_ID, intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(ACTION_SCALE_BLE_DISCONNECT);
        enqueueWork(context, ScaleLefuBleService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        QNLogUtils.logAndWrite(TAG, "onHandleWork:" + intent.getAction());
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        switch (action) {
            case ACTION_SCALE_BLE_START_CONNECT:
                // The extras are read by key, not by order. A start Intent built elsewhere without
                // them delivers nulls to startConnect.
                BleUser bleUser = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_USER");
                BleScale bleScale = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_SCALE");
                ScaleLefuBleServiceManager.getInstance(getApplicationContext())
                        .startConnect(getApplicationContext(), bleScale, bleUser);
                break;
            case ACTION_SCALE_BLE_DISCONNECT:
                // Disconnect needs no extras, so a stop Intent carries only its action.
                ScaleLefuBleServiceManager.getInstance(getApplicationContext()).stopConnect();
                break;
            default:
        }
    }
}
