// Stand-in for the Alibaba push SDK (see README): the base of the app's receiver of push
// notifications. The SDK broadcasts a notification that arrived or was opened with these actions,
// its extra values as a map of strings.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVED = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String EXTRA_MAP = "extraMap";

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        Map<String, String> extraMap = (Map<String, String>) intent.getSerializableExtra(EXTRA_MAP);
        if (extraMap == null) {
            extraMap = new HashMap<>();
        }
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        if (ACTION_OPENED.equals(intent.getAction())) {
            onNotificationOpened(context, title, summary, extraMap);
        } else if (ACTION_RECEIVED.equals(intent.getAction())) {
            onNotification(context, title, summary, extraMap);
        }
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, Map<String, String> extraMap) {
    }
}
