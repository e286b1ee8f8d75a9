// Stand-in for the Alibaba push SDK (see README): it holds the one CloudPushService.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static final CloudPushService service = new CloudPushService();

    public static void init(Context context) {
        Log.i("PushServiceFactory", "push SDK initialised for " + context.getPackageName());
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
