// Stand-in for the Alibaba push SDK's bridge to the phone makers' push services (see README).
// A message that came through a maker's service is handed to the app as an opened notification,
// once a bridge is registered; reported tokens are kept.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdPushManager {
    private static final String TAG = "ThirdPushManager";
    public static final List<Object> registered = new ArrayList<>();
    public static final Map<String, String> reportedTokens = new HashMap<>();

    public enum ThirdPushReportKeyword {
        XIAOMI("xiaomi"), HUAWEI("huawei");

        public final String thirdTokenKeyword;

        ThirdPushReportKeyword(String thirdTokenKeyword) {
            this.thirdTokenKeyword = thirdTokenKeyword;
        }
    }

    public static void registerImpl(Object impl) {
        registered.add(impl);
        Log.i(TAG, "registered " + impl.getClass().getSimpleName());
    }

    public static void reportToken(Context context, String keyword, String token, String version) {
        reportedTokens.put(keyword, token);
        Log.i(TAG, "reported token " + keyword + " " + token);
    }

    public static void onPushMsg(Context context, String msgId, String data) {
        if (registered.isEmpty()) {
            Log.w(TAG, "no bridge registered, message " + msgId + " dropped");
            return;
        }
        Map<String, String> extraMap;
        try {
            extraMap = new Gson().fromJson(data, new TypeToken<HashMap<String, String>>() {}.getType());
        } catch (RuntimeException e) {
            Log.w(TAG, "message " + msgId + " is not a notification: " + data);
            return;
        }
        Intent intent = new Intent(MessageReceiver.ACTION_OPENED).setPackage(context.getPackageName());
        intent.putExtra(MessageReceiver.EXTRA_MAP, extraMap == null ? new HashMap<String, String>() : new HashMap<>(extraMap));
        intent.putExtra("title", msgId);
        context.sendBroadcast(intent);
    }
}
