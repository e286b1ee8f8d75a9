// Stand-in for the Alibaba push SDK (see README): the callback of its account and register calls.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
