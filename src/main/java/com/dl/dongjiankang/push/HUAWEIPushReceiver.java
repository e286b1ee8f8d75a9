/*
 * Receives Huawei push callbacks. Each new token is stored in the shared token manager, and each
 * incoming message is passed on to the cloud push SDK, with logging along the way.
 */
package com.dl.dongjiankang.push;

import android.util.Log;

import com.alibaba.sdk.android.push.register.ThirdPushManager;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HUAWEIPushReceiver extends HmsMessageService {

    private static final String TAG = "HUAWEIPushReceiver";

    @Override
    public void onNewToken(String pushtoken) {
        super.onNewToken(pushtoken);
        Log.w(TAG, "onToken:"+pushtoken);
        // The token is only stored here; reporting it is left to
        // ThirdPushTokenMgr.setPushTokenToRemote.
        ThirdPushTokenMgr.getInstance().setThirdPushToken(pushtoken);
    }

    @Override
    public void onMessageReceived(RemoteMessage msg) {
        super.onMessageReceived(msg);
        Log.w(TAG, "onMessageReceived: ================");
        if (msg.getData().length() > 0) {
            Log.w(TAG, "Message data payload: " + msg.getData());
        }

        // Check if the messages contains a notification payload.
        if (msg.getNotification() != null) {
            Log.w(TAG, "Message Notification Body: " + msg.getNotification().getBody());
        }
        // The message id and raw data string are forwarded using the application context that
        // PushApplication.onCreate stores.
        ThirdPushManager.onPushMsg(PushApplication.shareContext, msg.getMessageId(), msg.getData());
    }

    @Override
    public void onSendError(String s, Exception e) {
        Log.w(TAG, "onSendError: -=======error");
    }
}
