/*
 * Queues food-scale broadcast scanning work on a JobIntentService. The static startFoodScan and
 * stopFoodScan methods each build an Intent tagged with an action string and enqueue it under one
 * job ID. On the service's background thread, onHandleWork sends each action to the
 * ScaleFoodBroadcastServiceManager singleton, obtained with the application context. The start
 * path carries the double-function flag as an extra, which onHandleWork reads back before calling
 * the manager.
 */
package com.dravanex.scale.measure.broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.dravanex.qnble.utils.QNLogUtils;

public class ScaleFoodBroadcastService extends JobIntentService {
    private static final String TAG = ScaleFoodBroadcastService.class.getSimpleName();
    /**
     * Both enqueue calls use this one ID, so start and stop requests join the same job queue and
     * are handled one at a time in the order they were enqueued.
     */
    private static final int JOB_ID = 10005;

    private static final String ACTION_FOOD_BROADCAST_START_CONNECT = "ACTION_FOOD_BROADCAST_START_CONNECT";
    private static final String ACTION_FOOD_BROADCAST_DISCONNECT = "ACTION_FOOD_BROADCAST_DISCONNECT";

    private static final String EXTRA_USE_DOUBLE_FUNTION = "EXTRA_USE_DOUBLE_FUNTION";

    public static void startFoodScan(Context context, Boolean isUseDoubleFunction) {
        Intent intent = new Intent(ACTION_FOOD_BROADCAST_START_CONNECT);
        intent.putExtra(EXTRA_USE_DOUBLE_FUNTION, isUseDoubleFunction);
        enqueueWork(context, ScaleFoodBroadcastService.class, JOB_ID, intent);
    }

    public static void stopFoodScan(Context context) {
        Intent intent = new Intent(ACTION_FOOD_BROADCAST_DISCONNECT);
        enqueueWork(context, ScaleFoodBroadcastService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        QNLogUtils.logAndWrite(TAG, "onHandleWork:" + intent.getAction());
        String action = intent.getAction();
        // An Intent without an action is logged above and then dropped.
        if (action == null) {
            return;
        }

        switch (action) {
            case ACTION_FOOD_BROADCAST_START_CONNECT:
                boolean isUseDoubleFunction = intent.getBooleanExtra(EXTRA_USE_DOUBLE_FUNTION, false);
                ScaleFoodBroadcastServiceManager.getInstance(getApplicationContext())
                        .startFoodScan(isUseDoubleFunction);
                break;
            case ACTION_FOOD_BROADCAST_DISCONNECT:
                ScaleFoodBroadcastServiceManager.getInstance(getApplicationContext())
                        .stopFoodScan();
                break;
            default:
        }
    }
}
