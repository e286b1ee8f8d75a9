/*
 * Binds and unbinds the device's push account through the cloud push service, and reports each
 * outcome only to the log. Both methods are static and fetch the service from the factory on every
 * call.
 */
package com.dl.dongjiankang.ali;

import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class AlicloudManager {


    private static final String TAG = "AlicloudManager";

    public static void bindAccount(String account){
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // The account sent is the given name with "-test" appended, so for "42" the service binds
        // "42-test"; through string concatenation a null account becomes "null-test".
        pushService.bindAccount(account+"-test", new CommonCallback() {

            @Override
            public void onSuccess(String s) {
                Log.w(TAG,"bindAccount success"+pushService.getDeviceId());
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.w(TAG,"bindAccount failed -- errorcode:" + s + " -- errorMessage:" + s1);

            }
        });
    }

    public static void unbindAccount(){
        CloudPushService mPushService = PushServiceFactory.getCloudPushService();
        // No account is passed here, and the callback only logs the result, so a failure never
        // reaches the caller.
        mPushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.w(TAG,"unbindAccount success");
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.w(TAG,"unbindAccount failed -- errorcode:" + s + " -- errorMessage:" + s1);

            }
        });
    }


}
