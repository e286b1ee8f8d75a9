// Stand-in for the Alibaba push SDK (see README): it keeps the registration and the bound account
// on this device and answers on the main thread, as the SDK's callbacks arrive later.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class CloudPushService {
    private static final String TAG = "CloudPushService";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String deviceId;
    private String account;

    public void register(Context context, CommonCallback callback) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        handler.post(() -> callback.onSuccess(deviceId));
    }

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        Log.i(TAG, "bound account " + account);
        handler.post(() -> callback.onSuccess(account));
    }

    public void unbindAccount(CommonCallback callback) {
        if (account == null) {
            handler.post(() -> callback.onFailed("-3", "no account bound"));
            return;
        }
        Log.i(TAG, "unbound account " + account);
        account = null;
        handler.post(() -> callback.onSuccess(null));
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAccount() {
        return account;
    }
}
