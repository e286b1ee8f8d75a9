package com.dl.dongjiankang.ali;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;

import java.util.Map;

/**
 * Hands the push service's notifications to Flutter: one that arrives while the app runs goes out
 * at once, one the user opened waits for fetchNotification.
 */
public class AliMessageReceiver extends MessageReceiver {

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Title and summary are dropped; only the extra map reaches Flutter.
        AlipushPlugin.remoteNotificationWhenActive(extraMap);
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, Map<String, String> extraMap) {
        // The map is held by AlipushPlugin until Flutter asks for it with fetchNotification.
        AlipushPlugin.remoteNotificationWhenOpen(extraMap);
    }
}
