/*
 * Holds the vendor push token and a login flag in a lazily created singleton, and reports the
 * token through the cloud push SDK once both are present. Receivers store tokens with
 * setThirdPushToken, and setPushTokenToRemote reports only after setIsLogin(true).
 */
package com.dl.dongjiankang.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.register.ThirdPushManager;
import com.dl.dongjiankang.CommonUtils;

public class ThirdPushTokenMgr  {
    private static final String TAG = "ThirdPushTokenMgr";

    private String mThirdPushToken;
    private boolean mIsTokenSet = false;
    private boolean mIsLogin = false;

    /**
     * The holder class delays creation until getInstance is first called, and JVM class
     * initialisation guarantees a single instance even when first calls happen at the same time.
     */
    private static class ThirdPushTokenHolder {
        private static final ThirdPushTokenMgr instance = new ThirdPushTokenMgr();
    }

    public static ThirdPushTokenMgr getInstance() {
        return ThirdPushTokenHolder.instance;
    }

    /**
     * 记录登陆状态
     * @param isLogin
     */
    public void setIsLogin(boolean isLogin){
        mIsLogin = isLogin;
    }

    public String getThirdPushToken() {
        return mThirdPushToken;
    }

    public void setThirdPushToken(String token) {
        mThirdPushToken = token;
    }

    public void setPushTokenToRemote() {
        if (mIsTokenSet) {
            return;
        }
        String token = ThirdPushTokenMgr.getInstance().getThirdPushToken();
        // With no token yet nothing is reported, and a later call can still report once a receiver
        // stores one.
        if (TextUtils.isEmpty(token)) {
            mIsTokenSet = false;
            return;
        }

        // Without login the method returns and keeps the token, so a call after setIsLogin(true)
        // reports it.
        if (!mIsLogin) {
            return;
        }

        Context context = PushApplication.shareContext;

        // Only the first matching brand reports, checked as Xiaomi and then Huawei, and each tags
        // the token with that vendor's keyword.
        if (CommonUtils.isBrandXiaoMi()) {
            Log.w(TAG, "setPushTokenToTIM:======= "+ token );
            ThirdPushManager.reportToken(context, ThirdPushManager.ThirdPushReportKeyword.XIAOMI.thirdTokenKeyword, token, "1.0.0");
        } else if (CommonUtils.isBrandHuawei()) {
            ThirdPushManager.reportToken(context, ThirdPushManager.ThirdPushReportKeyword.HUAWEI.thirdTokenKeyword, token, "1.0.0");
        } else if (CommonUtils.isBrandVivo()) {
        }
    }

}
