/*
 * Receives SDK log output, one string per call.
 */
package com.qn.device.listener;

/**
 * SDK 日志监听
 */
public interface QNLogListener {
    void onLog(String log);
}
