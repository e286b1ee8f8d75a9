// Stand-in for Huawei's push service (see README): it keeps the auto-init switch.
package com.huawei.hms.push;

import android.content.Context;
import android.util.Log;

public class HmsMessaging {
    private static HmsMessaging instance;
    private boolean autoInitEnabled;

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    /**
     * Only stores and logs the flag. In HMS Core, turning auto-init on also makes the SDK request
     * a push token, which never happens here.
     */
    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
        Log.i("HmsMessaging", "auto init " + enable);
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }
}
