// Stand-in for vivo's push SDK (see README): it keeps whether it was initialised.
package com.vivo.push;

import android.content.Context;
import android.util.Log;

public class PushClient {
    private static PushClient instance;
    private boolean initialized;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            // The context is ignored here.
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
        initialized = true;
        Log.i("PushClient", "vivo push initialised");
    }

    public boolean isInitialized() {
        return initialized;
    }
}
