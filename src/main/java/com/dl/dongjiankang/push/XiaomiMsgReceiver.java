/*
 * Receives Xiaomi push callbacks. A registration result supplies the registration id, which is
 * handed to ThirdPushTokenMgr as the token. Each message that arrives, is clicked or passes
 * through is forwarded to the cloud push SDK with its title and content.
 */
package com.dl.dongjiankang.push;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.register.ThirdPushManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiMsgReceiver extends PushMessageReceiver {

    private static final String TAG = "XiaomiMsgReceiver";
    /**
     * Kept across callbacks on this receiver object, and changed only by a successful register
     * command.
     */
    private String mRegId;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.d(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument, or null when there is none; on a successful register the
        // code treats it as the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        Log.d(TAG, "cmd: " + command + " | arg: " + cmdArg1 + " | result: " + message.getResultCode() + " | reason: " + message.getReason());
        if ("register".equals(command)) {
            // Result code 0 is treated as success; any other code leaves mRegId as it was.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
        Log.d(TAG, "regId: " + mRegId);
        // This runs for every result, not only a successful register, so mRegId is stored even
        // while it is still null.
        ThirdPushTokenMgr.getInstance().setThirdPushToken(mRegId);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.w(TAG, "onNotificationMessageClicked: ==============");
        // All three message callbacks forward title and content in the same way, so clicks,
        // arrivals and pass-through messages are not told apart here.
        ThirdPushManager.onPushMsg(PushApplication.shareContext, message.getTitle(), message.getContent());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.w(TAG, "onNotificationMessageArrived: =========");
        ThirdPushManager.onPushMsg(PushApplication.shareContext, message.getTitle(), message.getContent());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.w(TAG, "onReceivePassThroughMessage: ===========");
        ThirdPushManager.onPushMsg(PushApplication.shareContext, message.getTitle(), message.getContent());
    }
}
