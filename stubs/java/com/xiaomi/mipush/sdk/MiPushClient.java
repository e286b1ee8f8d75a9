// Stand-in for Xiaomi's push SDK (see README): it keeps the app id it was registered with.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    public static String appId;

    public static void registerPush(Context context, String appId, String appKey) {
        // The appKey is ignored here, unlike the real SDK, which registers with it.
        MiPushClient.appId = appId;
        Log.i("MiPushClient", "registerPush " + appId);
    }
}
