package com.qn.device.listener;

/**
 * 接口调用结果回调，code 取 {@link com.qn.device.constant.CheckStatus#getCode()}。
 */
public interface QNResultCallback {
    /**
     * Test code against 0 for success. msg is only descriptive text.
     */
    void onResult(int code, String msg);
}
